package ics.eaat.abstractcanvas.tests;

import ics.eaat.abstractcanvas.DefaultEditorInput;
import ics.eaat.abstractcanvas.XmlCanvasDescriptor;
import ics.eaat.abstractcanvas.example.Box;
import ics.eaat.abstractcanvas.example.ExampleCommands;
import ics.eaat.abstractcanvas.example.ExampleEditor;
import ics.eaat.abstractcanvas.controller.CustomEditingDomain;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers that drive the running workbench and its dialogs as a user would.
 */
class Workbench {

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	static ExampleEditor openCanvas(String name) throws Exception {
		return open(new DefaultEditorInput(new XmlCanvasDescriptor(name, ExampleEditor.ID), true));
	}

	static ExampleEditor open(DefaultEditorInput input) throws Exception {
		ExampleEditor editor = (ExampleEditor) page().openEditor(input, ExampleEditor.ID);
		// Runs pending events so the editor is shown before the test looks at it.
		flush();
		return editor;
	}

	/**
	 * Creates a box with the palette's command, on the shared stack.
	 */
	static Box createBox(ExampleEditor editor, String name, int x, int y) {
		Box box = new Box(name);
		// Going through the shared domain makes the creation undoable and counts as a change to
		// the work.
		CustomEditingDomain.getDomain().executeCommand(new ExampleCommands.CreateBoxCommand(editor, box, new Rectangle(x, y, 80, 40)));
		flush();
		return box;
	}

	static void closeAll() {
		// With false, dirty canvases close without a save prompt, so no dialog can block a test.
		page().closeAllEditors(false);
		flush();
	}

	/**
	 * Runs the events that are waiting, so that the window shows what the test did.
	 */
	static void flush() {
		// readAndDispatch returns false once the queue is empty, so this loop never sleeps.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	/**
	 * Holds one failure from a later step until rethrow; a second failure before then replaces the
	 * first.
	 */
	private static Throwable failure;

	/**
	 * Runs the steps once the dialog that the test opens next is up; when a step fails, the
	 * dialogs are closed and rethrow() throws the failure.
	 */
	static void later(Runnable steps) {
		// The steps run 300 ms later, inside the event loop that the dialog's blocking open runs.
		// Closing every dialog on failure lets that open return.
		Display.getCurrent().timerExec(300, () -> {
			try {
				steps.run();
			} catch (Throwable t) {
				failure = t;
				for (Shell dialog : Display.getCurrent().getShells())
					if (dialog != shell())
						dialog.close();
			}
		});
	}

	static void rethrow() throws Throwable {
		// The failure is cleared before it is thrown, so the next test starts without it.
		Throwable thrown = failure;
		failure = null;
		if (thrown != null)
			throw thrown;
	}

	/**
	 * Types the keys into whatever window has the focus, as the keyboard would.
	 */
	static void type(int... keys) {
		for (int key : keys)
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event event = new Event();
				event.type = type;
				// Keys below 0x20, such as SWT.CR (13) and SWT.ESC (27), are sent as key codes and
				// all others as characters. Posted events go to the control that has the focus.
				if (key < 0x20)
					event.keyCode = key;
				else
					event.character = (char) key;
				Display.getCurrent().post(event);
			}
	}

	/**
	 * The open dialog shell whose title is the given text.
	 */
	static Shell dialog(String title) {
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText()))
				return shell;
		throw new AssertionError("no dialog " + title);
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> ArrayList<T> find(Composite parent, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add((T) child);
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	static Button button(Composite parent, String text) {
		for (Button button : find(parent, Button.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	static void press(Button button) {
		// Runs the selection listeners directly, even on a disabled or hidden button.
		button.notifyListeners(SWT.Selection, new Event());
	}
}
