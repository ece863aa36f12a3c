package ics.eaat.abstractcanvas.views;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractnode.node.Node;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * This class represents a miniature view of the whole canvas, showing
 * the thumbnail of a {@link CanvasBase} editor.
 *
 */
public class MiniatureView extends ViewPart implements ISelectionListener, IPartListener2 {

	public static final String ID = "ics.eaat.abstractcanvas.views.MiniatureView";

	private Canvas canvas;
	private SashForm sash;
	private LightweightSystem lws;
	/**
	 * When false, selection changes are ignored and the view stays cleared until enabled again.
	 */
	private boolean enable = true;
	private Composite parent;

	/**
	 * @see org.eclipse.ui.part.ViewPart#createPartControl(
	 * org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		this.parent = parent;
		sash = new SashForm(parent, SWT.VERTICAL);
		canvas = new Canvas(sash, SWT.BORDER);
		lws = new LightweightSystem(canvas);

		IWorkbenchPage page = this.getSite().getPage();
		// Registers for selections on this view's page; dispose removes the listener from the
		// same page.
		page.addSelectionListener(this);

		// Registers as a part listener on this view's window, but every part callback below is
		// empty.
		this.getSite().getWorkbenchWindow().getPartService().addPartListener(this);
	}

	/**
	 * @see org.eclipse.ui.part.ViewPart#setFocus()
	 */
	@Override
	public void setFocus() {
		parent.setFocus();
	}

	/**
	 * If a node has been selected in a {@link CanvasBase} editor, refresh the miniature
	 * view from that editor's thumbnail.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		Node node = null;
		// With the view disabled, the method returns without touching the canvas.
		if (enable) {
			try{
				if (selection != null && !selection.isEmpty()) {
					// The cast assumes a non-empty selection is always structured; any
					// ClassCastException is caught and dropped below.
					IStructuredSelection structuredSelection = (IStructuredSelection) selection;
					Object obj = structuredSelection.getFirstElement();
					if(obj instanceof Node){
						node = (Node)obj;
					}else if(obj instanceof AbstractEditPart){
						AbstractEditPart ep = (AbstractEditPart)obj;
						Object model = ep.getModel();
						if(model instanceof Node){
							node = (Node)ep.getModel();
						}
					}
				}
				// The thumbnail is refreshed only when a Node was found and the selecting part is
				// itself a CanvasBase editor.
				if (node != null || node instanceof CanvasBase) {
					if (part != null && part instanceof CanvasBase) {
						CanvasBase editor = (CanvasBase) part;
						createMinitureForEditor(editor);
					}
				}
			}catch(Exception ex){
			}
		}
	}

	/**
	 * Refresh the miniature view from {@link CanvasBase#getThumbnail()} and bring it
	 * to top unless an editor is maximized. Clears the view if there is no thumbnail.
	 */
	public void createMinitureForEditor(CanvasBase editor) {
		// A null editor or a missing thumbnail clears the view instead of showing stale contents.
		if (editor != null && editor.getThumbnail() != null) {
			try {
				lws.setContents(editor.getThumbnail());
				// Forces the repaint now rather than waiting for the update manager's queued work.
				lws.getUpdateManager().performUpdate();

				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

				if (page != null) {
					boolean editorMaximized = false;
					// Looks for any editor in the maximized state; finding one skips bringing this
					// view to the top.
					for (IEditorReference editorReference : page.getEditorReferences()) {
						int state = page.getPartState(editorReference);
						switch (state) {
						case IWorkbenchPage.STATE_MAXIMIZED:
							editorMaximized = true;
							break;
						}
						if (editorMaximized) {
							break;
						}
					}
					if (!editorMaximized) {
						IViewPart view = page.findView(ID);
						if (view != null) {
							// Bringing the view forward would disturb a maximized editor, which is
							// why that case is checked first.
							page.bringToTop(view);
						}
					}
				}
			} catch (Exception ex) {
			}
		} else {
			clear();
		}
	}

	/**
	 * @see org.eclipse.ui.part.ViewPart#dispose()
	 */
	@Override
	public void dispose() {
		try {
			// Any exception during listener removal is swallowed so that super.dispose() always
			// runs.
			this.getSite().getPage().removeSelectionListener(this);
			this.getSite().getWorkbenchWindow().getPartService().removePartListener(this);
		}
		catch (Exception ex) {
		}

		super.dispose();
	}

	private void clear() {
		// An empty Figure stands in for "no thumbnail"; setContents is not given null here.
		lws.setContents(new Figure());
		lws.getUpdateManager().performUpdate();
	}

	/**
	 * Miniature view enabling/disabling by setting <code>enable</code>.
	 * 
	 * @param enable 
	 * 			true: enable, false: disable.
	 */
	public void enable(boolean enable) {
		this.enable = enable;
		if (!enable) {
			// Passing null takes the clear() branch, so disabling blanks the view at once.
			createMinitureForEditor(null);
		}
	}

	public void refresh() {
		try {
			System.out.println("refresh miniature111");
			clear();
		} catch (Exception ex) {
			// If clear() throws, this retries the same clearing through the null-editor path.
			createMinitureForEditor(null);
		}
	}

	/**
	 * Private and not called within this class; it would show the active editor's thumbnail if
	 * that editor is a CanvasBase.
	 */
	private void checkForTopEditor() {
		IEditorPart editorPart = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();

		if (editorPart != null && editorPart instanceof CanvasBase) {
			createMinitureForEditor((CanvasBase) editorPart);
		}

	}

	/**
	 * @see org.eclipse.ui.IPartListener2#partActivated(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {

	}

	/**
	 * @see org.eclipse.ui.IPartListener2#partBroughtToTop(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {

	}

	/**
	 * @see org.eclipse.ui.IPartListener2#partClosed(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partClosed(IWorkbenchPartReference partRef) {

	}

	/**
	 * @see org.eclipse.ui.IPartListener2#partDeactivated(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {

	}

	/**
	 * @see org.eclipse.ui.IPartListener2#partOpened(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partOpened(IWorkbenchPartReference partRef){

	}

	/**
	 * @see org.eclipse.ui.IPartListener2#partHidden(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partHidden(IWorkbenchPartReference partRef) {

	}

	/**
	 * @see org.eclipse.ui.IPartListener2#partVisible(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partVisible(IWorkbenchPartReference partRef) {

	}

	/**
	 * @see org.eclipse.ui.IPartListener2#partInputChanged(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {

	}

}
