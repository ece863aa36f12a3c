package ics.eaat.abstractcanvas.dialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class CustomInputDialog extends InputDialog {

	public CustomInputDialog(Shell parentShell, String dialogTitle,
                             String dialogMessage, String initialValue,
                             IInputValidator validator, boolean enabled) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		// Calls getText() inside the constructor, which only works if the text widget already
		// exists at that point.
		this.getText().setEnabled(enabled);		
	}
	
	/**
	 * Replaces the single-line input style with a multiline, vertically scrolling, bordered text
	 * field.
	 */
	protected int getInputTextStyle() {
		return SWT.MULTI | SWT.V_SCROLL | SWT.BORDER;
	}

}
