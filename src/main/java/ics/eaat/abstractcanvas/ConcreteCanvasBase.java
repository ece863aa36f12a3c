/*
 * Canvas contract for concrete models. It adds a second type parameter for objects checked by
 * canAddObject, checks on the view point and on connection slots, and visibility switches for
 * connections, attributes and labels. It also adds a properties page.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractmodeller.model.ReferenceSlot;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertySheetPage;

public interface ConcreteCanvasBase<T, R> extends CanvasBase<T> {
	public boolean hasViewPoint();
	public boolean canAddObject(R object);
	
	/**
	 * Is connection between selected object and other object allowed.
	 * @return boolean
	 */
	public boolean isConnectionAllowed(ReferenceSlot slot);
	public boolean isObjectConnectionVisible();
	public boolean isObjectAttributesVisible();
	public boolean isConnectionLabelVisible();
	public boolean isConnectionRolesNameVisible();
	public boolean isDefaultMode();
	public boolean isObjectMode();
	public void	setShowableChildren(T child, ArrayList<?> showbles);
	
	public IPropertySheetPage getPropertiesPage();
}
