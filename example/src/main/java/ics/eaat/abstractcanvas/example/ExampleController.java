package ics.eaat.abstractcanvas.example;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractcanvas.CanvasView;
import ics.eaat.abstractmodeller.model.MetaModelController;
import ics.eaat.abstractcanvas.controller.AbstractController;

import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The controller of the example: it keeps canvas names unique, clears the shared stack when the
 * last canvas closes and knows the folder that canvases are saved in.
 */
public class ExampleController extends AbstractController {
	private File folder;
	private MetaModelController metaModelController = new MetaModelController();

	public ExampleController(IWorkbench workbench, File folder) {
		super(workbench);
		this.folder = folder;
		// Sets the inherited instance field; the controller constructed last is the one held.
		instance = this;
	}

	public File getFolder() {
		return folder;
	}

	@Override
	public boolean canRenameCanvas(CanvasBase cb, String name) {
		// Names are compared case-sensitively, and the canvas being renamed is skipped so it may
		// keep its own name.
		for (CanvasBase<?> canvas : getOpenCanvases())
			if (canvas != cb && name.equals(canvas.getName()))
				return false;
		return true;
	}

	@Override
	public boolean canRenameCanvas(CanvasView cv, String name) {
		// Checked against the canvas the view shows, by the same rule.
		return canRenameCanvas(cv.getCanvasBase(), name);
	}

	@Override
	public MetaModelController getMetaModelController() {
		return metaModelController;
	}

	/**
	 * Nothing more to do: every canvas editor listens to the shared stack and refreshes its own
	 * dirty mark from the saved flag that AbstractController has just cleared.
	 */
	@Override
	public void CommandStackChangedhandler(EventObject event) {
	}

	/**
	 * A new name is unsaved work, as after a command.
	 */
	@Override
	public void CanvasRenamed(CanvasBase cb) {
		// Marks unsaved work, then lets the canvas refresh its save action.
		saved = false;
		cb.refreshSaveAction();
	}

	/**
	 * When the last canvas closes, its commands leave the shared stack and nothing is unsaved.
	 */
	@Override
	public void editorCancelPressed(CanvasBase<?> cb) {
		// Any other open canvas keeps the stack and the saved flag as they are; cb itself may
		// still be listed.
		for (CanvasBase<?> canvas : getOpenCanvases())
			if (canvas != cb)
				return;
		// Emptying the stack stops undo or redo from reaching the closed canvas's boxes.
		domain.flush();
		saved = true;
	}

	private ArrayList<CanvasBase<?>> getOpenCanvases() {
		ArrayList<CanvasBase<?>> canvases = new ArrayList<CanvasBase<?>>();
		for (IWorkbenchWindow window : workbench.getWorkbenchWindows())
			for (IWorkbenchPage page : window.getPages())
				for (IEditorReference reference : page.getEditorReferences()) {
					// false leaves editors that were never restored closed; they return null and
					// are not counted.
					IWorkbenchPart part = reference.getPart(false);
					if (part instanceof CanvasBase)
						canvases.add((CanvasBase<?>) part);
				}
		return canvases;
	}
}
