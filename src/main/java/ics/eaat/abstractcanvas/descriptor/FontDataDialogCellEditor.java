/*
 * Dialog cell editor whose value is a BiTuple holding a FontData and an RGB. The button opens an
 * SWT FontDialog preset with the current font and colour, and the font and colour chosen there are
 * returned as a new tuple.
 */
package ics.eaat.abstractcanvas.descriptor;

import ics.eaat.abstractnode.node.BiTuple;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FontDialog;

public class FontDataDialogCellEditor extends DialogCellEditor {

    /**
     * Protected, so it can be created only from this package or a subclass, as
     * FontDataPropertyDescriptor does.
     */
    protected FontDataDialogCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected Object openDialogBox(Control cellEditorWindow) {
        FontDialog ftDialog = new FontDialog(cellEditorWindow.getShell());

        // With no current value the dialog opens with its own defaults.
        if (this.getValue() != null) {
            BiTuple<FontData, RGB> tuple = (BiTuple<FontData, RGB>) this.getValue();
            ftDialog.setFontData(tuple.firstParameter);
            ftDialog.setRGB(tuple.secondParameter);
        }
        FontData fData = ftDialog.open();
        // FontDialog.open returns null when the user cancels; returning the current value then
        // keeps the property unchanged.
        if (fData != null) {
            return new BiTuple<FontData, RGB>(fData, ftDialog.getRGB());
        }
        return this.getValue();
    }

}
