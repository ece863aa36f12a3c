/*
 * Cell editor that shows a list of KeyValuePair items in a ComboViewer and exchanges only the
 * pair's key with the property. The selection field links the parts: doSetValue finds the pair
 * whose key equals the incoming value, and the combo's selection listener or
 * applyEditorValueAndDeactivate records what the user picks. doGetValue then reports that pair's
 * key. Picking an item commits at once and deactivates the editor; TAB and losing focus also
 * commit, while ESC cancels.
 */
package ics.eaat.abstractcanvas.descriptor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Objects;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ComboViewerCellEditor extends AbstractComboCellEditor {
	private ArrayList<KeyValuePair> items;
	/**
	 * The pair currently chosen, or null; doGetValue reports its key.
	 */
	KeyValuePair selection; 
	ComboViewer comboBox;

	private static final int defaultStyle = SWT.NONE;

	public ComboViewerCellEditor(Composite parent, ArrayList<KeyValuePair> items) {
		this(parent, items, defaultStyle);
	}

	public ComboViewerCellEditor(Composite parent, ArrayList<KeyValuePair> items, int style) {
		super(parent, style);
		// The superclass constructor builds the control while items is still null, so the items
		// are first loaded into the combo here.
		setItems(items);
	}

	public ArrayList<KeyValuePair> getItems() {
		return this.items;
	}

	public void setItems(ArrayList<KeyValuePair> items) {
		Assert.isNotNull(items);
		this.items = items;
		populateComboBoxItems();
	}

	@Override
	protected Control createControl(Composite parent) {
		comboBox = new ComboViewer(parent, this.getStyle());
		comboBox.getControl().setFont(parent.getFont());
		// Has no effect when called from the constructor, because items is not yet set; setItems
		// fills the combo afterwards.
		populateComboBoxItems();

		comboBox.getControl().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Passed on at key press, although the handler's name says release; only ESC and
				// TAB are acted on.
				keyReleaseOccured(e);
			}
		});
		comboBox.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel=(IStructuredSelection)comboBox.getSelection();
				selection= (KeyValuePair)sel.getFirstElement();
				// Every selection change commits the value and closes the editor, so choosing a
				// single item is enough to finish editing.
				applyEditorValueAndDeactivate();
			}
		});

		comboBox.getControl().addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
					// Stops ESC and RETURN from moving focus away from the editor; ESC is still
					// handled by the key listener, which cancels.
					e.doit = false;
				}
			}
		});

		comboBox.getControl().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				ComboViewerCellEditor.this.focusLost();
			}
		});

		return comboBox.getControl();
	}

	@Override
	protected Object doGetValue() {
		System.out.println("asked value = " + selection);
		// null while no item is selected, as before any is set or when the text matches none.
		return  selection == null ? null : selection.getKey();
	}

	@Override
	protected void doSetFocus() {
		comboBox.getControl().setFocus();
	}

	@Override
	public LayoutData getLayoutData() {
		LayoutData layoutData = super.getLayoutData();
		// Uses a fixed 60 pixels when the combo does not exist or has been disposed.
		if ((comboBox == null) || comboBox.getControl().isDisposed()) {
			layoutData.minimumWidth = 60;
		} else {
			// roughly ten average characters wide
			GC gc = new GC(comboBox.getControl());
			// For example, an average character width of 7 gives 7 * 10 + 10 = 80 pixels.
			layoutData.minimumWidth = gc.getFontMetrics().getAverageCharWidth() * 10 + 10;
			gc.dispose();
		}
		return layoutData;
	}

	@Override
	protected void doSetValue(Object value) {
		System.out.println("set value = "+value );
		// Linear scan using Objects.equals, so a null value can match a null key. If nothing
		// matches, the previous selection stays; if several keys match, the last one wins.
		for (KeyValuePair kvp: items){
			if (Objects.equals(kvp.getKey(), value)) {
				selection=kvp;
				comboBox.setSelection(new StructuredSelection(selection));
			}
		}
	}

	/**
	 * Updates the combo box with the correct items
	 */
	private void populateComboBoxItems() {
		if (comboBox != null && items != null) {
			
			// Removes the elements of the previous input before the new list is set.
			if (comboBox.getInput() != null){
				ArrayList<Object> oldInput =(ArrayList<Object>)comboBox.getInput();
 			   comboBox.remove(oldInput.toArray());
			}
			 comboBox.setContentProvider(ArrayContentProvider.getInstance());			
			 comboBox.setInput(items);
		}
	}

	/**
	 * Reads the selection back from the widget rather than trusting the field, so the committed
	 * key is whatever the combo currently shows.
	 */
	void applyEditorValueAndDeactivate() {

		IStructuredSelection sel = (IStructuredSelection) comboBox.getSelection();
		selection = (KeyValuePair) sel.getFirstElement();
        Object newValue = doGetValue();
        markDirty();
        // With no item selected there is no value to apply.
        boolean isValid = selection != null && isCorrect(newValue);
        setValueValid(isValid);       
        if (selection != null && !isValid) {
            // try to insert the current value into the error message.
            setErrorMessage(MessageFormat.format(getErrorMessage(),
                                                 new Object[] { selection }));
        }
        
        System.out.println("Selection = "+selection);
        
        // Listeners are told about the value before the editor is deactivated.
        fireApplyEditorValue();
        System.out.println("Selection1 = "+selection);
        deactivate();
        System.out.println("Selection2 = "+selection);
    }

	protected void focusLost() {
		// Focus loss after the editor has already been deactivated, for example after a selection
		// commit, does not apply the value a second time.
		if (isActivated()) {
			applyEditorValueAndDeactivate();
		}
	}

	protected void keyReleaseOccured(KeyEvent keyEvent) {
		// ESC cancels and TAB commits; every other key is ignored.
		if (keyEvent.character == SWT.ESC) {
			fireCancelEditor();
		} else if (keyEvent.character == SWT.TAB) {
			applyEditorValueAndDeactivate();
		}
	}
}
