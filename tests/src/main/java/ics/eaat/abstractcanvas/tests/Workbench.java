package ics.eaat.abstractcanvas.tests;

import ics.eaat.abstractcanvas.DefaultEditorInput;
import ics.eaat.abstractcanvas.XmlCanvasDescriptor;
import ics.eaat.abstractcanvas.example.ExampleEditor;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers that drive the running workbench as a user would.
 */
class Workbench {

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static ExampleEditor openCanvas(String name) throws Exception {
		return open(new DefaultEditorInput(new XmlCanvasDescriptor(name, ExampleEditor.ID), true));
	}

	static ExampleEditor open(DefaultEditorInput input) throws Exception {
		ExampleEditor editor = (ExampleEditor) page().openEditor(input, ExampleEditor.ID);
		flush();
		return editor;
	}

	static void closeAll() {
		page().closeAllEditors(false);
		flush();
	}

	/**
	 * Runs the events that are waiting, so that the window shows what the test did.
	 */
	static void flush() {
		while (Display.getCurrent().readAndDispatch()) {
		}
	}
}
