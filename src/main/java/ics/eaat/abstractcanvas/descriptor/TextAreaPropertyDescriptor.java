package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * This Class creates a dialog cell editor used to set the desired property by giving user
 * a multiline editing text area
 * 
 *
 */
public class TextAreaPropertyDescriptor extends AbstractPropertyDescriptor {
	
	/**
	 * Passed to TextAreaDialogCellEditor so the multiline text area can be shown without allowing
	 * edits.
	 */
	private boolean readOnly;
	
	public TextAreaPropertyDescriptor(Object id, String displayName,
			boolean multipleSelectionCompatible,boolean readOnly) {
		super(id, displayName, multipleSelectionCompatible);
		this.readOnly = readOnly;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor result = new TextAreaDialogCellEditor(parent,getDisplayName(),readOnly);
		// A validator is attached only when one was set, so the cell editor is left without one
		// otherwise.
		if (getValidator() != null)
			result.setValidator(getValidator());

		return result;
	}
}
