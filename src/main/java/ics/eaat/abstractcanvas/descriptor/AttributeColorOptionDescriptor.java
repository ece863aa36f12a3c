/*
 * Property descriptor for an attribute's color options. It passes false to the base, so it is
 * marked as not editable for a multiple selection, and it creates an
 * AttributeColorOptionCellEditor bound to the attribute given at construction.
 */
package ics.eaat.abstractcanvas.descriptor;

import ics.eaat.abstractmodeller.model.Attribute;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public class AttributeColorOptionDescriptor extends AbstractPropertyDescriptor {
    
    protected Attribute attribute;
    
    public AttributeColorOptionDescriptor(Object id, String displayName, Attribute attribute) {
        super(id, displayName, false);
        this.attribute = attribute;
    }
    
    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        return new AttributeColorOptionCellEditor(parent, attribute);
    }
}
