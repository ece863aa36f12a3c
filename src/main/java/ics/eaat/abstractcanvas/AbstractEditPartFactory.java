/*
 * Base GEF part factory that keeps two maps keyed by model object: one holds the edit part made
 * for the model and the other a default rectangle for it. setDefaultLocations joins the two maps,
 * pushing each stored rectangle into that model's part. registerPartModel also remembers the model
 * for a single later consumeCreatedObject call.
 */
package ics.eaat.abstractcanvas;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public abstract class AbstractEditPartFactory implements EditPartFactory	{
	protected Hashtable<Object, EditPart> table	=	new Hashtable<Object, EditPart>();
	protected Hashtable<Object, Rectangle> defaultLayout	=	new Hashtable<Object, Rectangle>();
	protected CanvasBase	cb;
	protected Object	lastCreatedObject	=	null;
	public	AbstractEditPartFactory(CanvasBase cb)	{
		this.cb	=	cb;
	}
	public void registerPartModel(Object model, EditPart part)	{
		setLastCreatedObject(model);
		table.put(model, part);
	}
	public EditPart getEditPart(Object model)	{
		return	table.get(model);
	}
	public boolean isModelPartRegistered(Object model)	{
		return	table.containsKey(model);
	}
	/**
	 * Hashtable rejects null values, so rect must be non-null.
	 */
	public void registerLocation(Object model, Rectangle rect, boolean overwrite)	{
		if(overwrite)
			defaultLayout.remove(model);
		defaultLayout.put(model, rect);
	}
	public Rectangle getRegisteredLocation(Object model)	{
		return	defaultLayout.get(model);
	}
	public void clear()	{
		table.clear();
		defaultLayout.clear();
	}
	/**
	 * Models that have a rectangle but no part are skipped, and each part that is found must be an
	 * AbstractPart.
	 */
	public void setDefaultLocations()	{
		for(Object model : defaultLayout.keySet())	{
			EditPart	part	=	table.get(model);
			if(part!=null)	{
				Rectangle	rect	=	getRegisteredLocation(model);
				if(rect!=null)	{
					((AbstractPart)part).setLayout(rect);
				}
			}
		}
	}
	/**
	 * Matches the exact runtime class, so instances of subclasses are left out.
	 */
	public ArrayList<EditPart> getModelList(Class clss)	{
		ArrayList<EditPart> list = new ArrayList<EditPart>();
		for(Object obj : table.keySet())	{
			if(obj.getClass() == clss)
				list.add(table.get(obj));
		}
		return list;
	}
	/**
	 * Returns the last registered model once; a second call gives null until another part is
	 * registered.
	 */
	public Object consumeCreatedObject()	{
		Object	obj	=	lastCreatedObject;
		lastCreatedObject	=	null;
		return	obj;
	}
	protected void setLastCreatedObject(Object lastCreatedObject) {
		this.lastCreatedObject = lastCreatedObject;
	}
	
	
}
