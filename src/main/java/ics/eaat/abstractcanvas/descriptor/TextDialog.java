package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that shows a text in a multi-line scrolling area, editable unless read-only; the
 * result is the text when the dialog is closed with Ok.
 */
public class TextDialog extends Dialog {
	protected Shell shell;
	private Text textArea;
	private String title;
	private Button btnOk;
	private boolean ok;
	private String text;
	private boolean readOnly;

	/**
	 * style is not used.
	 */
	public TextDialog(Shell parent, int style, String title, String text, boolean readOnly) {
		super(parent);
		setText(title);
		this.title = title;
		this.text = text;
		this.readOnly = readOnly;
	}

	/**
	 * Blocks the caller by running its own event loop until the shell is disposed.
	 */
	public void open() {
		// PRIMARY_MODAL blocks only the parent shell. There is no RESIZE style, so the fixed
		// layout below always fits.
		shell = new Shell(getParent(), SWT.CLOSE | SWT.BORDER | SWT.PRIMARY_MODAL);
		// 384 pixels holds the text area, which runs from 10 to 325, and the Ok button 6 pixels
		// below it.
		shell.setSize(350, 384);
		shell.setText(title);
		shell.setLayout(new FormLayout());
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// The loop ends when Ok disposes the shell or the close box does. In the second case ok
		// stays false and text is unchanged.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private void createContents() {
		textArea = new Text(shell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		// SWT's Text rejects null, so a null text is shown as empty.
		textArea.setText(text == null ? "" : text);
		textArea.setEditable(!readOnly);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(0, 10);
		// The bottom is fixed at 325 rather than attached to the shell, which leaves room for the
		// button.
		fd_text.bottom = new FormAttachment(0, 325);
		fd_text.right = new FormAttachment(100, -10);
		fd_text.left = new FormAttachment(0, 3);
		textArea.setLayoutData(fd_text);

		btnOk = new Button(shell, SWT.NONE);
		FormData fd_btnOk = new FormData();
		fd_btnOk.top = new FormAttachment(textArea, 6);
		fd_btnOk.right = new FormAttachment(textArea, 0, SWT.RIGHT);
		btnOk.setLayoutData(fd_btnOk);
		btnOk.setText("Ok");
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The text is read before the shell and its widgets are disposed.
				text = textArea.getText();
				ok = true;
				shell.dispose();
			}
		});
	}

	public boolean isOk() {
		return ok;
	}

	/**
	 * This is the edited text only after Ok. Otherwise it is the text given to the constructor.
	 */
	public String getValue() {
		return text;
	}
}
