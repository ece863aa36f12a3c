/*
 * Connection edit part that keeps a list of manual bend points and draws them on its polyline
 * figure. Every mutator except setBendPoints changes the list and then calls refreshVisuals.
 * refreshVisuals wraps each point in an AbsoluteBendpoint and sets the result as the connection's
 * routing constraint. While active, the part listens to its Node model, and on activation it asks
 * the canvas to select that model.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractnode.node.Node;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

public class AbstractConnectionPart extends AbstractConnectionEditPart implements PropertyChangeListener{

	/**
	 * Points are held by reference, so movement shifts the same Point objects that callers added.
	 */
	protected ArrayList<Point> bendPoints	=	new ArrayList<Point>();
	protected CanvasBase mainCanvas;
	public AbstractConnectionPart(CanvasBase cb)	{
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
	public boolean isSelectable()	{
		return	true;
	}
	@Override
	public void deactivate() {
		super.deactivate();
		((Node)getModel()).removePropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
	@Override
	protected void createEditPolicies() {
		
	}
	/**
	 * Shifts every bend point by the offset and then redraws. For example, (10,20) moved by x=5,
	 * y=-5 becomes (15,15).
	 */
	public void movement(int x, int y)	{
		for(Point p : bendPoints)	{
			p.x	+=	x;
			p.y	+=	y;
		}
		refreshVisuals();
	}
	public void addToBendPoints(Point point)	{
		bendPoints.add(point);
		refreshVisuals();
	}
	public void addToBendPoints(Point point, int index)	{
		bendPoints.add(index, point);
		refreshVisuals();
	}
	public void removeBendPoint(Point point)	{
		bendPoints.remove(point);
		refreshVisuals();
	}
	public void setBendPoint(int index,	Point	point)	{
		bendPoints.set(index, point);
		refreshVisuals();
	}
	public void removeBendPoint(int index)	{
		bendPoints.remove(index);
		refreshVisuals();
	}
	/**
	 * Only the list is copied; the Point objects inside are still shared with this part.
	 */
	public ArrayList<Point> getBendPoints()	{
		return	new ArrayList<Point>(bendPoints);
	}
	/**
	 * Replaces the list without redrawing; call refreshBendPoints afterwards to update the figure.
	 */
	public void	setBendPoints(ArrayList<Point> points)	{
		bendPoints.clear();
		bendPoints.addAll(points);
	}
	protected void refreshVisuals()	{
		List<Point> figureConstraint	=	new ArrayList<Point>();
		for(Point p : getBendPoints())	{
			figureConstraint.add(new AbsoluteBendpoint(p));
		}
		// The figure must be a PolylineConnection or this cast fails.
		PolylineConnection	connection	=	(PolylineConnection)getFigure();
		connection.setRoutingConstraint(figureConstraint);
		connection.revalidate();
	}
	public void refreshBendPoints()	{
		refreshVisuals();
	}
}
