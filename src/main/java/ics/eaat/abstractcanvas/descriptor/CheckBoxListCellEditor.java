/*
 * Cell editor that edits a map of items to checked flags through CheckBoxListDialog, passing along
 * the title and the read-only flag. openDialogBox returns the dialog's value only when isOk
 * reports that OK was pressed. Otherwise it returns null, which DialogCellEditor treats as no
 * change.
 */
package ics.eaat.abstractcanvas.descriptor;

import java.util.Hashtable;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CheckBoxListCellEditor<T extends Comparable<T>> extends DialogCellEditor {
    
    private Hashtable<T, Boolean> tuples;
    private String dialogTitle;
    private boolean readOnly;
    
    public CheckBoxListCellEditor(Composite parent, Hashtable<T, Boolean> tuples, String title, boolean readOnly) {
        super(parent);
        this.tuples = tuples;
        this.dialogTitle = title;
        this.readOnly = readOnly;
    }
    
    protected Object openDialogBox(Control cellEditorWindow) {
        CheckBoxListDialog<T> dialog = new CheckBoxListDialog<T>(cellEditorWindow.getShell(), dialogTitle, tuples, readOnly);
        
        // Open the dialog
        dialog.open();
        
        // Get the result if Ok was clicked
        if (dialog.isOk()) {
            return dialog.getValue();
        }
        
        return null;
    }
}
