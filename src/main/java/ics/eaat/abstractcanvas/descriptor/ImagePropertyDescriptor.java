/*
 * Property descriptor whose editor picks an icon by name through ImageDialogCellEditor, copying
 * the descriptor's validator to the editor when one is set.
 */
package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public class ImagePropertyDescriptor extends AbstractPropertyDescriptor {

	public ImagePropertyDescriptor(Object id, String displayName, boolean multipleSelectionCompatible) {
		super(id, displayName, multipleSelectionCompatible);
	}
	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// Each editor is created with an empty title and is always editable.
		CellEditor editor = new ImageDialogCellEditor(parent,"",false);
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}

}
