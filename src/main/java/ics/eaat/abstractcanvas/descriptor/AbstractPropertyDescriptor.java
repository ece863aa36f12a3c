package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Base for property descriptors that records whether a property stays editable when several
 * objects are selected at once.
 */
public abstract class AbstractPropertyDescriptor extends PropertyDescriptor {
    
    protected boolean multipleSelectionCompatible;
    
    /**
     * Constructor
     * 
     * @param id
     *            the property id of this descriptor
     * @param displayName
     *            the name to display for the property
     * @param multipleSelectionCompatible
     *            whether the property can be edited for a multiple selection
     */
    
    public AbstractPropertyDescriptor(Object id, String displayName, boolean multipleSelectionCompatible) {
        super(id, displayName);
        this.multipleSelectionCompatible = multipleSelectionCompatible;
    }
    
    public boolean isMultipleSelectionCompatible() {
        return multipleSelectionCompatible;
    }
    
    /**
     * Method isCompatibleWith.
     * 
     * @param anotherProperty
     * @return boolean
     */
    
    public boolean isCompatibleWith(IPropertyDescriptor anotherProperty) {
        return isMultipleSelectionCompatible();
    }
}
