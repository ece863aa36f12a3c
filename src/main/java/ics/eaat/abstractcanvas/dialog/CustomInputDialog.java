/*
 * An input dialog whose text field takes several lines and can be shown disabled, so the initial
 * value stays visible but uneditable; the constructor stores the flag and the dialog area applies
 * it.
 */
package ics.eaat.abstractcanvas.dialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CustomInputDialog extends InputDialog {
	private boolean enabled;

	public CustomInputDialog(Shell parentShell, String dialogTitle,
                             String dialogMessage, String initialValue,
                             IInputValidator validator, boolean enabled) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		this.enabled = enabled;
	}

	/**
	 * The text exists only once the dialog area is created, so the flag is applied there.
	 */
	protected Control createDialogArea(Composite parent) {
		Control area = super.createDialogArea(parent);
		this.getText().setEnabled(enabled);
		return area;
	}
	
	protected int getInputTextStyle() {
		// MULTI lets the value hold line breaks, and V_SCROLL adds a vertical scrollbar for text
		// taller than the field.
		return SWT.MULTI | SWT.V_SCROLL | SWT.BORDER;
	}

}
