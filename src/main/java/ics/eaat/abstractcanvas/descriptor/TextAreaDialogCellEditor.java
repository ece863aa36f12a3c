/*
 * Opens TextDialog with the current value, the title and the read-only flag, and returns the
 * dialog's text only when Ok was pressed. Otherwise it returns null, which DialogCellEditor treats
 * as no change.
 */
package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor that edits a string value in a text dialog.
 */
public class TextAreaDialogCellEditor extends DialogCellEditor {
	private boolean readOnly;
	private String dialogTitle;

	public TextAreaDialogCellEditor(Composite parent, String dialogTitle, boolean readOnly) {
		super(parent);
		this.dialogTitle = dialogTitle;
		this.readOnly = readOnly;
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		// The current value must be a String, or this cast throws a ClassCastException.
		TextDialog dialog = new TextDialog(cellEditorWindow.getShell(), SWT.APPLICATION_MODAL, dialogTitle, (String) getValue(),
				readOnly);
		dialog.open();

		if (dialog.isOk()) {
			return dialog.getValue();
		}
		return null;
	}
}
