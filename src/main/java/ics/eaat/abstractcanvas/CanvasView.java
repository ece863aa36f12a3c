/*
 * Entry for a canvas that may or may not be open. It always holds the XML descriptor, and also the
 * live canvas when there is one. Once the canvas is cleared, the name and property source fall
 * back to the descriptor. synchronize snapshots the canvas's object list, which contains and
 * getObjects then read.
 */
package ics.eaat.abstractcanvas;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertySource;

public class CanvasView implements IAdaptable {
	private CanvasBase canvasBase;
	private XmlCanvasDescriptor xmlDescriptor;
	private	List<Object> objs;
	public CanvasView(CanvasBase canvasBase, XmlCanvasDescriptor xmlDescriptor) {
		this.canvasBase = canvasBase;
		this.xmlDescriptor = xmlDescriptor;
	}
	public CanvasBase getCanvasBase() {
		return canvasBase;
	}
	public void setCanvasBaseDisposed()	{
		this.canvasBase	=	null;
	}
	public XmlCanvasDescriptor getXmlDescriptor() {
		return xmlDescriptor;
	}
	public void setXmlDescriptor(XmlCanvasDescriptor xmlDescriptor) {
		this.xmlDescriptor = xmlDescriptor;
	}
	public void	restoreCanvasBase(CanvasBase cb)	{
		this.canvasBase	=	cb;
	}
	/**
	 * Needs a live canvas; calling it after setCanvasBaseDisposed throws NullPointerException.
	 */
	public void synchronize(boolean loadOnStart)	{
		objs	=	canvasBase.getObjects();
		xmlDescriptor.setLoadOnStart(loadOnStart);
		xmlDescriptor.synchronizeConfigutaions(canvasBase);
	}
	
	/**
	 * Only IPropertySource is supported; the canvas is preferred when present, otherwise the
	 * descriptor is returned.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySource.class) {
			if(canvasBase != null)
				return	canvasBase;
			return	xmlDescriptor;
		}
		return null;
	}
	public	String	toString()	{
		if(this.canvasBase != null)
			return	canvasBase.getName();
		return	xmlDescriptor.getName();
	}
	public void setLastOpened(boolean lastOpened) {
	}
	/**
	 * Returns false until synchronize has run once.
	 */
	public boolean contains(Object object) {
		if(objs!=null)
			return	objs.contains(object);
		return	false;
	}
	public List<Object> getObjects() {
		return	objs;
	}
	public String getName() {
		if(canvasBase!=null)
			return	canvasBase.getName();
		return	xmlDescriptor.getName();
	}
}
