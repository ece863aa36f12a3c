package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * This Class creates a TextCell editor used to set the desired property by giving user
 * a single line editing text area
 * 
 *
 */
public class TextBoxPropertyDescriptor extends AbstractPropertyDescriptor {
	/**
	 * Defaults to true, so the three-argument constructor always yields an editable
	 * TextCellEditor.
	 */
	private boolean editable = true;

	public TextBoxPropertyDescriptor(Object id, String displayName,
			boolean multipleSelectionCompatible) {
		super(id, displayName, multipleSelectionCompatible);
	}
	
	public TextBoxPropertyDescriptor(Object id, String displayName,
			boolean multipleSelectionCompatible, boolean editable) {
		super(id, displayName, multipleSelectionCompatible);
		this.editable = editable;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// When not editable, no TextCellEditor is created; the editor comes from the superclass
		// implementation instead.
		if(editable){
			CellEditor result = new TextCellEditor(parent);
			// The validator is copied onto the new editor only when one has been set on this
			// descriptor.
			if (getValidator() != null)
				result.setValidator(getValidator());
	
			return result;
		}else{
			return super.createPropertyEditor(parent);
		}
		
	}
}
