/*
 * Base graphical editor for a canvas, built on GEF's editor with a flyout palette. The constructor
 * wires a DefaultEditDomain with CustomSelectionTool and the command stack shared through
 * CustomEditingDomain. init builds the part factory again and, for a DefaultEditorInput, reads the
 * name, read-only flag and palette visibility from the input, and may resolve the canvas document.
 * Dirty state comes from AbstractController rather than from the command stack, and each stack
 * change fires PROP_DIRTY so the workbench asks isDirty again. saveAsImage renders the printable
 * layers to a file at 300 dpi.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractcanvas.controller.AbstractController;
import ics.eaat.abstractcanvas.controller.CustomEditingDomain;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EventObject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.PartInitException;

public abstract class AbstractEditor<T> extends GraphicalEditorWithFlyoutPalette implements CanvasBase<T>, ISaveablePart2 {

	protected DefaultEditDomain domain;
	protected boolean readOnly;
	protected int mode	=	CanvasBase.DEFAULT_MODE;
	protected boolean	showPallete	=	false;
	protected AbstractController	abstractController;
	protected DefaultEditorInput	input;
	protected	String	name;
	protected transient PropertyChangeSupport listeners;
	protected AbstractEditPartFactory	factory;
	protected	double	zoom	=	1;
	protected double[] zoomLevels = new double[] { .25, .5, .75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0, 10, 20 };
	/**
	 * initializeEditPartFactory runs here before subclass field initializers have run, so an
	 * override cannot rely on its own fields yet; init calls it again and replaces this factory.
	 */
	public AbstractEditor() {
		domain = new DefaultEditDomain(this);
		CustomSelectionTool tool = new CustomSelectionTool();
		domain.setDefaultTool(tool);
		domain.setActiveTool(tool);
		domain.setCommandStack(CustomEditingDomain.getDomain().getCommandStack());
		setEditDomain(domain);
		factory	=	initializeEditPartFactory();
		listeners	=	new PropertyChangeSupport(this);
		abstractController	=	AbstractController.getInstance();
	}
	/**
	 * The flag set here is overwritten by initialize, which takes palette visibility from the
	 * input.
	 */
	public AbstractEditor(boolean showPallete)	{
		this();
		this.showPallete	=	showPallete;
	}

	protected abstract AbstractEditPartFactory	initializeEditPartFactory();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		factory	=	initializeEditPartFactory();
		if(input instanceof DefaultEditorInput)	{
			initialize((DefaultEditorInput)input);
		}
	}
	public double getZoom()	{
		return	zoom;
	}
	public void setZoom(double zoom)	{
		this.zoom	=	zoom;
	}
	/**
	 * resolveCanvasDocument runs only when the input asks for it, and PROP_DIRTY is fired last so
	 * the dirty marker reflects the state after loading.
	 */
	protected void initialize(DefaultEditorInput input)	{
		this.input	=	input;
		showPallete	=	this.input.isPalleteVisible();
		this.name	=	this.input.getCanvasDescriptor().getName();
		readOnly	=	this.input.isReadOnly();
		if(this.input.resolveOnLoad())	{
			resolveCanvasDocument(this.input.getCanvasDescriptor());
		}
		refreshDirty();
	}

	/**
	 * Writes the editor's state into its canvas descriptor unless the controller reports
	 * object-modeller mode; doSaveAs does the same.
	 */
	public void doSave(IProgressMonitor monitor) {
		if(!AbstractController.getInstance().isObjectModeller())
			input.getCanvasDescriptor().synchronizeConfigutaions(this);
	}

	public void doSaveAs() {
		if(!AbstractController.getInstance().isObjectModeller())
			input.getCanvasDescriptor().synchronizeConfigutaions(this);
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	/**
	 * Returns true when there is no controller; otherwise returns the inverse of the controller's
	 * saved flag.
	 */
	public boolean isDirty() {
		if(abstractController!=null)
			return	!abstractController.isSaved();
		return	true;
	}
	@Override
	public void commandStackChanged(EventObject event) {
		super.commandStackChanged(event);
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	public void refreshSaveAction()	{
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	public boolean isReadOnly() {
		return	readOnly;
	}
	/**
	 * The controller is told first. Then a new DefaultEditDomain replaces the one holding the
	 * shared command stack before super.dispose runs, and any exception from super.dispose is
	 * swallowed.
	 */
	public void dispose() {
		if(abstractController != null)
			abstractController.editorCancelPressed(this);
		setEditDomain(new DefaultEditDomain(this));
		try	{
			super.dispose();
		}catch(Exception e){}
	}
	public void addPropertyChangeListener(PropertyChangeListener listener)	{
		listeners.addPropertyChangeListener(listener);
	}
	public void removePropertyChangeListener(PropertyChangeListener listener)	{
		listeners.removePropertyChangeListener(listener);
	}
	/**
	 * Returning YES tells the workbench to save on close without showing its prompt.
	 */
	public int promptToSaveOnClose()	{
		return ISaveablePart2.YES;
	}
	/**
	 * Null, empty and controller-refused names are ignored. On success, the part title is set from
	 * toString, which now returns the new name, and the controller is notified.
	 */
	public void rename(String name) {
		if(name!=null && !name.equals("") && abstractController.canRenameCanvas(this, name))	{
			this.name	=	name;
			this.setPartName(toString());
			abstractController.CanvasRenamed(this);
		}
		
	}
	public String toString()	{
		if(name!=null)
			return	name;
		return	"default";
	}
	public void refreshDirty() {
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	public AbstractEditPartFactory getEdiPartFactory()	{
		return	factory;
	}
	public void setFocus() {
		getGraphicalControl().setFocus();
	}
	@Override
	protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences() {
		// A hidden palette uses preferences that ignore every change; otherwise GEF's stored
		// preferences are forced to pinned open.
		if(!showPallete)
			return new CustomFlyoutPreferences();
		FlyoutPaletteComposite.FlyoutPreferences	prefs	=	super.getPalettePreferences();
		prefs.setPaletteState(FlyoutPaletteComposite.STATE_PINNED_OPEN);
		return	prefs;
	}

	/**
	 * This returns an {@link FlyoutPaletteComposite.FlyoutPreferences palette preference} object that can be used to hide the
	 * palette always.
	 * 
	 */
	private static class CustomFlyoutPreferences implements FlyoutPaletteComposite.FlyoutPreferences {
		// FlyoutPaletteComposite.STATE_HIDDEN, which GEF keeps private.
		private static final int STATE_HIDDEN = 8;

		public int getDockLocation() {
			return 0;
		}

		public int getPaletteState() {
			return STATE_HIDDEN;
		}

		public int getPaletteWidth() {
			return 0;
		}

		/**
		 * The setters discard their argument, so the palette stays hidden whatever GEF tries to
		 * store.
		 */
		public void setDockLocation(int location) {
		}

		public void setPaletteState(int state) {
		}

		public void setPaletteWidth(int width) {
		}

	}
	@Override
	public void saveAsImage(String path, int format) {
		int dpi = 300;

		// Scale from screen resolution to 300 dpi. On a 96 dpi screen the scale is 3.125, so a
		// 400x200 figure gives a 1250x625 image.
		double scale = (double)dpi/Display.getDefault().getDPI().y;
		System.out.println("scale = " + scale);
		
		// Get the rootEditPart and figure       
		ScalableFreeformRootEditPart rootEditPart =   (ScalableFreeformRootEditPart) getGraphicalViewer().getEditPartRegistry().get(LayerManager.ID);
		IFigure rootFigure = rootEditPart.getLayer(LayerConstants.PRINTABLE_LAYERS);
		Rectangle rootFigureBounds = rootFigure.getClientArea();
		
		// Create an SWT image of the scaled figure size and a GC
		Control figureCanvas = getGraphicalViewer().getControl();
		GC figureCanvasGC = new GC(figureCanvas);
		// The image size comes from the figure's size, while the offset below comes from its
		// client area location.
		Image img = new Image(null, (int)(rootFigure.getSize().width*scale), (int)(rootFigure.getSize().height*scale));
		GC imageGC = new GC(img);
		
		// Set the image GC to be the same as the figure GC
		imageGC.setBackground(figureCanvasGC.getBackground());
		imageGC.setForeground(figureCanvasGC.getForeground());
		imageGC.setFont(figureCanvasGC.getFont());
		imageGC.setLineStyle(figureCanvasGC.getLineStyle());
		imageGC.setLineWidth(figureCanvasGC.getLineWidth());

		Graphics imgGraphics = new SWTGraphics(imageGC);
		// The origin offset is multiplied by the scale by hand because it is applied before scale
		// is set. A client area at (-50,-20) gives a shift of (156,62) after int truncation.
		Point p = rootFigureBounds.getLocation().negate();
		p.x=(int) (p.x*scale);
		p.y=(int) (p.y*scale);
		imgGraphics.translate(p);
		imgGraphics.setXORMode(figureCanvasGC.getXORMode());
		imgGraphics.scale(scale);
		rootFigure.paint(imgGraphics);
		
		ImageData[] imgData = new ImageData[1];
		imgData[0] = img.getImageData();
		
		ImageLoader imgLoader = new ImageLoader();
		imgLoader.data = imgData; 
		try {
			imgLoader.save(path, format);
		} finally {
			// released also when the image cannot be written
			figureCanvasGC.dispose();
			imageGC.dispose();
			img.dispose();
		}
	}

	
}
