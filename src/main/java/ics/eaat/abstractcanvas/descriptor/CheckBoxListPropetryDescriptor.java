/*
 * Property descriptor for a key-to-flag table: each editor it creates receives the same table,
 * uses the display name as its dialog title and takes the read-only flag, and it copies the
 * descriptor's validator when one is set.
 */
package ics.eaat.abstractcanvas.descriptor;

import java.util.Hashtable;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public class CheckBoxListPropetryDescriptor<T extends Comparable<T>> extends AbstractPropertyDescriptor {
	private Hashtable<T, Boolean> tuples;
	private boolean readOnly;
	public CheckBoxListPropetryDescriptor(Object id, String displayName, boolean multipleSelectionCompatible, Hashtable<T, Boolean> tuples, boolean readonly) {
		super(id, displayName, multipleSelectionCompatible);
		this.tuples = tuples;
		this.readOnly = readonly;
	}


	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// Every call creates a new editor, and all of them share this descriptor's Hashtable
		// instance.
		CellEditor editor = new CheckBoxListCellEditor<T>(parent, tuples, getDisplayName(), readOnly);
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}  

	
  public Hashtable<T, Boolean> getList() {
		return tuples;
  }
  
}
