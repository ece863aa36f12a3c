/*
 * Contract a canvas editor offers to the rest of the program: identity and name, an editing mode,
 * permission flags, and the objects it shows with their locations, stacking order and bend points.
 * It also covers zoom, routing method and image export. The nested RoutingMethod enum converts
 * between a method, its name and its position.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractnode.node.Node;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface CanvasBase<T> extends Node	{
	/**
	 * Modes passed to changeMode and returned by getCurrentMode.
	 */
	public static final  int	DEFAULT_MODE = 0 ;
	public static final  int	MAINOBJECT_SELECTION_MODE = 1;
	
	public long getId();
	public String	getName();
	public String	getEditorId();
	public String	getEditorExtension();
	public	int	getCurrentMode();
	public void changeMode(int mode);
	public boolean isCopyAllowed();
	public boolean isPasteAllowed();
	public boolean isPlatteAllowed();
	public boolean isDropAllowed();	
	public boolean isDropableObject(Object object);
	public boolean isReadOnly();
	public void objectDroped(Object object);

	public static final String EDITOR_MODE = "Mode";
	public double getZoom();
	public void	rename(String name);
	public void	saveCanvasDetails(XmlCanvasDescriptor descriptor);
	public void refreshSaveAction();
	void	resolveCanvasDocument(XmlCanvasDescriptor canvasDescriptor);
	List<?>	getContents();
	void	setZoom(double zoom);
	boolean	isViewPointSynchronized();
	
	public List<T> getObjects();
	public Object	getModel();
	public boolean addObject(T object);
	public boolean removeObject(T object);
	public int getTotalObjects();
	public boolean containsObject(T object);
	public IFigure getThumbnail();
	
	public static final String PROPERTY_NAME = "CanvasName"; //$NON-NLS-1$

	public void setObjectLocation(T object, Rectangle location);
	public Rectangle getObjectLocation(T object);
	public Class	getType();
	public void	refreshFilters();
	
	public int sendToBack(T object);
	public int bringToFront(T object);
	public void changeOrder(T object, int index);
	/**
	 * AbstractEditor passes format to SWT's ImageLoader.save.
	 */
	public void saveAsImage(String path, int format);
	public void selectDefaultTool();
	public enum RoutingMethod	{
		AUTOMATIC,
		MANUAL;
		/**
		 * Matches the exact constant name, case-sensitive: "MANUAL" gives MANUAL, while "manual"
		 * gives null.
		 */
		public static RoutingMethod	getRoutingMethodByName(String name)	{
			for(RoutingMethod method : RoutingMethod.values())
				if(method.toString().equals(name))
					return	method;
			return	null;
		}
		/**
		 * Gives the declaration position, AUTOMATIC 0 and MANUAL 1, and -1 for null.
		 */
		public static int getIndexOf(RoutingMethod method)	{
			int index	=	0;
			for(RoutingMethod m : RoutingMethod.values())	{
				if(method	==	m)
					return	index;
				index++;
			}
			return	-1;
		}
		/**
		 * Out-of-range indexes such as -1 or 2 give null instead of throwing.
		 */
		public static RoutingMethod	getByIndex(int index) {
			RoutingMethod[]	arr	= RoutingMethod.values();
			if(index<0 || index >= arr.length)
				return	null;
			return	arr[index];
		}
	}
	public void setRountingMethod(RoutingMethod method);
	public RoutingMethod getRoutingMethod();
	public void befireGridVisible();
	public void afterGridHidden();
	void	setSelected(Object model);
	Point	translate(Point point);
	ArrayList<Point>	getBendPoints(Object model);
	void	setBendPoints(Object model, ArrayList<Point> points);
}
