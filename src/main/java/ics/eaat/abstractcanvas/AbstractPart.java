/*
 * Base graphical edit part for a node on a canvas. While active, it listens to its Node model, and
 * on activation it asks the canvas to select that model. It stores a layout rectangle, and setting
 * that rectangle triggers refreshVisuals.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractnode.node.Node;

import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public abstract class AbstractPart extends AbstractGraphicalEditPart implements PropertyChangeListener	{
	protected	Rectangle	rect;
	protected CanvasBase	mainCanvas;
	public AbstractPart(CanvasBase cb)	{
		mainCanvas	=	cb;
	}
	public CanvasBase getMainCanvas()	{
		return	mainCanvas;
	}
	@Override
	public void activate() {
		super.activate();
		((Node)getModel()).addPropertyChangeListener(this);
		mainCanvas.setSelected(getModel());
	}
	@Override
	public void deactivate() {
		super.deactivate();
		((Node)getModel()).removePropertyChangeListener(this);
	}
	/**
	 * Every request, such as open, is ignored here.
	 */
	@Override
	public void performRequest(Request req) {
		
	}
	@Override
	public boolean isSelectable()	{
		return	true;
	}
	public void setLayout(Rectangle rec)	{
		rect	=	rec;
		refreshVisuals();
	}
	public Rectangle getLayout()	{
		return	rect;
	}
	/**
	 * Null rectangles are ignored, so the current layout is kept.
	 */
	public void	setLocation(Rectangle nrect)	{
		if(nrect!=null)
			setLayout(nrect);
	}
}
