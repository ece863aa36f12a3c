/*
 * Dialog cell editor that passes its current string value to ImageDialog as the icon to preselect,
 * and returns the icon name picked there. When Ok is not pressed it returns null, which
 * DialogCellEditor treats as no change.
 */
package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ImageDialogCellEditor extends DialogCellEditor {
	private boolean readOnly;
	private String dialogTitle;

	public ImageDialogCellEditor(Composite parent, String dialogTitle, boolean readOnly) {
		super(parent);
		this.dialogTitle = dialogTitle;
		this.readOnly = readOnly;
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		// The current value must be a String, or this cast throws a ClassCastException; the style,
		// title and read-only arguments are passed through to the dialog.
		ImageDialog dialog = new ImageDialog(cellEditorWindow.getShell(), SWT.APPLICATION_MODAL, dialogTitle, (String) getValue(), readOnly);
		dialog.open();

		if (dialog.isOk()) {
			return dialog.getValue();
		}
		return null;
	}
}
