/*
 * Sets up the example application, which edits one canvas file. preStartup creates the controller
 * for the folder of the canvas file before any window exists. postStartup runs once the window is
 * open and opens the canvas editor, on a descriptor read from the file or on a new one. Every
 * window gets a fixed size and title, a File and Edit menu bar, and the layout of the nested
 * Perspective. Rename and Export image act only when the active editor is a canvas.
 */
package ics.eaat.abstractcanvas.example;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractcanvas.DefaultEditorInput;
import ics.eaat.abstractcanvas.XmlCanvasDescriptor;
import ics.eaat.abstractcanvas.controller.AbstractController;
import ics.eaat.abstractcanvas.dialog.CustomInputDialog;
import ics.eaat.abstractcanvas.views.MiniatureView;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The workbench of the example: one window with the editor area, the miniature view and the
 * properties view, a File and an Edit menu; it creates the controller and opens the canvas.
 */
public class ExampleWorkbenchAdvisor extends WorkbenchAdvisor {
	public static final String PERSPECTIVE_ID = "ics.eaat.abstractcanvas.example.perspective";
	/**
	 * May be null, in which case the folder is the working directory and the new canvas is named
	 * "Untitled".
	 */
	protected File canvasFile;

	public ExampleWorkbenchAdvisor(File canvasFile) {
		this.canvasFile = canvasFile;
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void preStartup() {
		// new File("").getAbsoluteFile() resolves to the current working directory. The controller
		// built here is not kept by this class.
		File folder = canvasFile != null ? canvasFile.getParentFile() : new File("").getAbsoluteFile();
		new ExampleController(getWorkbenchConfigurer().getWorkbench(), folder);
	}

	@Override
	public void postStartup() {
		XmlCanvasDescriptor descriptor;
		// Only an existing file is parsed. Otherwise a fresh descriptor is named after the file
		// with its last extension cut off by the regex, so "plan.v2.canvas" gives "plan.v2" and
		// "notes" stays "notes".
		if (canvasFile != null && canvasFile.exists())
			descriptor = new XmlCanvasDescriptor(canvasFile);
		else
			descriptor = new XmlCanvasDescriptor(canvasFile != null ? canvasFile.getName().replaceFirst("\\.[^.]*$", "") : "Untitled", ExampleEditor.ID);
		try {
			// This runs after startup, so the workbench already has an active window with a page.
			IWorkbenchPage page = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.openEditor(new DefaultEditorInput(descriptor, true), ExampleEditor.ID);
		} catch (PartInitException e) {
			// If the editor fails to open, the stack trace is printed and the application keeps
			// running with an empty editor area.
			e.printStackTrace();
		}
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public void preWindowOpen() {
				getWindowConfigurer().setInitialSize(new org.eclipse.swt.graphics.Point(1000, 700));
				getWindowConfigurer().setTitle("Abstract Canvas Example");
			}

			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
				return new ExampleActionBarAdvisor(configurer);
			}
		};
	}

	/**
	 * File: Save, Rename..., Export image..., Exit; Edit: Undo, Redo, which the active canvas
	 * editor serves with GEF's actions.
	 */
	static class ExampleActionBarAdvisor extends ActionBarAdvisor {
		/**
		 * Set in makeActions, which ActionBarAdvisor calls before fillMenuBar, so the menu actions
		 * below can use it.
		 */
		private IWorkbenchWindow window;

		ExampleActionBarAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void makeActions(IWorkbenchWindow window) {
			this.window = window;
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			MenuManager file = new MenuManager("&File");
			// Registering the workbench actions lets the advisor dispose them with the window.
			// Save, Undo and Redo follow whichever editor is active.
			file.add(register(ActionFactory.SAVE.create(window)));
			file.add(new Action("&Rename...") {
				public void run() {
					// With no editor, or a non-canvas editor, the action does nothing.
					CanvasBase<?> canvas = getActiveCanvas();
					if (canvas == null)
						return;
					CustomInputDialog dialog = new CustomInputDialog(window.getShell(), "Rename", "New name of the canvas", canvas.getName(), null, true);
					if (dialog.open() == Window.OK)
						canvas.rename(dialog.getValue());
				}
			});
			file.add(new Action("&Export image...") {
				public void run() {
					CanvasBase<?> canvas = getActiveCanvas();
					if (canvas == null)
						return;
					// The controller gives back the chosen path, or null when the dialog is
					// cancelled, in which case nothing is exported.
					String path = AbstractController.getInstance().openSaveDialog("Export image", new String[] { "*.png" });
					if (path != null)
						canvas.saveAsImage(path, SWT.IMAGE_PNG);
				}
			});
			file.add(new Separator());
			file.add(register(ActionFactory.QUIT.create(window)));
			// The File menu is added before Edit, so it appears first in the bar.
			MenuManager edit = new MenuManager("&Edit");
			edit.add(register(ActionFactory.UNDO.create(window)));
			edit.add(register(ActionFactory.REDO.create(window)));
			menuBar.add(file);
			menuBar.add(edit);
		}

		/**
		 * Hides the inherited void register so that an action can be registered and added to a
		 * menu in one expression.
		 */
		private org.eclipse.jface.action.IAction register(ActionFactory.IWorkbenchAction action) {
			super.register(action);
			return action;
		}

		private CanvasBase<?> getActiveCanvas() {
			IEditorPart editor = window.getActivePage().getActiveEditor();
			// Gives null both when the page has no active editor and when that editor is not a
			// canvas.
			return editor instanceof CanvasBase ? (CanvasBase<?>) editor : null;
		}
	}

	/**
	 * The editor area with the miniature view beside it and the properties view below it.
	 */
	public static class Perspective implements IPerspectiveFactory {
		public void createInitialLayout(IPageLayout layout) {
			String editorArea = layout.getEditorArea();
			// For a side-by-side split the left part gets the ratio, so the miniature view takes
			// 25% of the former editor width.
			layout.addView(MiniatureView.ID, IPageLayout.LEFT, 0.25f, editorArea);
			// For a vertical split the top part keeps the ratio, so the editor keeps 70% of its
			// height and the properties view gets the bottom 30%.
			layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, 0.7f, editorArea);
		}
	}
}
