/*
 * Cell editor whose button opens AttributeColorOptionDialog for the attribute it was built with.
 * openDialogBox returns the dialog's edited color option list when OK is pressed and null
 * otherwise; DialogCellEditor takes null as a cancelled edit and keeps the old value.
 */
package ics.eaat.abstractcanvas.descriptor;

import ics.eaat.abstractmodeller.model.Attribute;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AttributeColorOptionCellEditor extends DialogCellEditor {
    
    protected Attribute attribute;
    
    public AttributeColorOptionCellEditor(Composite parent, Attribute attribute) {
        super(parent);
        this.attribute = attribute;
    }
    
    protected Object openDialogBox(Control cellEditorWindow) {
        
        AttributeColorOptionDialog dlg = new AttributeColorOptionDialog(cellEditorWindow.getShell(), attribute);
        int result = dlg.open();
        if (result == Dialog.OK) {
            return dlg.getColorOptions();
        } else {
            return null;
        }
    }
}
