/*
 * Property descriptor that edits a font and colour pair through FontDataDialogCellEditor, copying
 * the descriptor's validator to the editor when one is set.
 */
package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public class FontDataPropertyDescriptor extends AbstractPropertyDescriptor {

	public FontDataPropertyDescriptor(Object id, String displayName, boolean multipleSelectionCompatible) {
		super(id, displayName, multipleSelectionCompatible);
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// A new editor is created for each call.
		CellEditor editor = new FontDataDialogCellEditor(parent);
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}
}
