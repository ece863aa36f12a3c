package ics.eaat.abstractcanvas.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the combo cell editors of this plug-in; the subclass creates the combo control.
 */
public abstract class AbstractComboCellEditor extends CellEditor {

	/**
	 * CellEditor's constructor calls createControl, so subclasses build the combo there.
	 */
	protected AbstractComboCellEditor(Composite parent, int style) {
		super(parent, style);
	}
}
