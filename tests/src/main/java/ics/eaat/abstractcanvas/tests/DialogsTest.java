/*
 * Drives the controller's file dialogs, the property-sheet cell editors and their dialogs, and the
 * input dialog as a user would, then checks the values they give back. Opening a dialog blocks
 * until it closes, so the steps that act inside it are queued first with Workbench.later and run
 * within its event loop. Failures raised in those steps are rethrown after each test, once the
 * parent shell is disposed. The last test checks the text and type of the small value classes.
 */
package ics.eaat.abstractcanvas.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ics.eaat.abstractcanvas.Mode;
import ics.eaat.abstractcanvas.controller.AbstractController;
import ics.eaat.abstractcanvas.descriptor.AttributeColorOptionDescriptor;
import ics.eaat.abstractcanvas.descriptor.CheckBoxListPropetryDescriptor;
import ics.eaat.abstractcanvas.descriptor.ComboViewerCellEditor;
import ics.eaat.abstractcanvas.descriptor.FontDataPropertyDescriptor;
import ics.eaat.abstractcanvas.descriptor.ImagePropertyDescriptor;
import ics.eaat.abstractcanvas.descriptor.KeyValuePair;
import ics.eaat.abstractcanvas.descriptor.PropertyBundle;
import ics.eaat.abstractcanvas.descriptor.TextAreaPropertyDescriptor;
import ics.eaat.abstractcanvas.descriptor.TextBoxPropertyDescriptor;
import ics.eaat.abstractcanvas.dialog.CustomInputDialog;
import ics.eaat.abstractcanvas.example.Box;
import ics.eaat.abstractmodeller.model.Attribute;
import ics.eaat.abstractmodeller.model.AttributeColorOption;
import ics.eaat.abstractmodeller.model.OCLFunctionParameter;
import ics.eaat.abstractnode.node.BiTuple;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The controller's file dialogs, the property-sheet editors with their dialogs, the input dialog
 * and the small value classes; each dialog is driven as a user would.
 */
public class DialogsTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own child shell of the
	 * workbench shell.
	 */
	private Shell parent = new Shell(Workbench.shell());

	@After
	public void rethrowStepFailures() throws Throwable {
		// The shell is disposed before rethrowing, so a failed step still leaves no shell behind.
		parent.dispose();
		Workbench.rethrow();
	}

	/**
	 * Presses the cell editor's button, which opens its dialog, and gives the value it then has.
	 */
	private static Object edit(CellEditor editor, Runnable steps) {
		// Queued before the press because the press opens the dialog and returns only once it has
		// closed. The value is read afterwards.
		Workbench.later(steps);
		// The first button inside the editor's control is the one that opens its dialog.
		Workbench.press(Workbench.find((Composite) editor.getControl(), Button.class).get(0));
		return editor.getValue();
	}

	@Test
	public void controllerDialogsGiveTheChosenPathOrNull() throws Exception {
		AbstractController controller = AbstractController.getInstance();
		String path = new File(System.getProperty("java.io.tmpdir"), "chosen").getPath();
		Workbench.later(() -> Workbench.type((path + "\r").chars().toArray()));
		// Typing the path and Return accepts it, and the result gains the ".png" of the filter.
		// Escape below cancels, which gives null.
		assertEquals(path + ".png", controller.openSaveDialog("Export image", new String[] { "*.png" }));
		Workbench.later(() -> Workbench.type(SWT.ESC));
		assertNull(controller.openFileDialog("Open", new String[] { "*.canvas" }));
	}

	@Test
	public void textAreaHandsBackTheEditedTextUnlessReadOnly() {
		// The last false makes the text area editable. The second editor passes true and gets a
		// read-only area.
		CellEditor editor = new TextAreaPropertyDescriptor("d", "Description", false, false).createPropertyEditor(parent);
		editor.setValue("old");
		assertEquals("new", edit(editor, () -> {
			Text text = Workbench.find(Workbench.dialog("Description"), Text.class).get(0);
			assertEquals("old", text.getText());
			text.setText("new");
			Workbench.press(Workbench.button(Workbench.dialog("Description"), "Ok"));
		}));
		CellEditor readOnly = new TextAreaPropertyDescriptor("d", "Notes", false, true).createPropertyEditor(parent);
		readOnly.setValue("kept");
		final boolean[] editable = { true };
		// Closing without Ok leaves the value the editor already had.
		assertEquals("kept", edit(readOnly, () -> {
			editable[0] = Workbench.find(Workbench.dialog("Notes"), Text.class).get(0).getEditable();
			Workbench.dialog("Notes").close();
		}));
		assertFalse(editable[0]);
	}

	@Test
	public void textBoxIsEditableAndCompatibleOnlyWhenAsked() {
		TextBoxPropertyDescriptor name = new TextBoxPropertyDescriptor("n", "Name", true);
		assertTrue(name.createPropertyEditor(parent) instanceof TextCellEditor);
		assertTrue(name.isCompatibleWith(name));
		// With editing turned off, no cell editor is created and the descriptor is not compatible
		// with an editable one.
		TextBoxPropertyDescriptor fixed = new TextBoxPropertyDescriptor("n", "Name", false, false);
		assertNull(fixed.createPropertyEditor(parent));
		assertFalse(fixed.isCompatibleWith(name));
		// Colour options cannot be edited for several selected elements at once, even when the
		// descriptor has no attribute.
		assertFalse(new AttributeColorOptionDescriptor("c", "Colours", null).isMultipleSelectionCompatible());
	}

	@Test
	public void imageDialogHandsBackTheChosenIconNameAndReleasesItsImages() {
		CellEditor editor = new ImagePropertyDescriptor("i", "Icon", true).createPropertyEditor(parent);
		// The icons are listed as class, interface, package, so the value "interface" preselects
		// row 1.
		editor.setValue("interface");
		final int[] selected = { -1 };
		final Image[] rowImage = new Image[1];
		assertEquals("interface", edit(editor, () -> {
			Table table = Workbench.find(Workbench.dialog("Icon"), Table.class).get(0);
			selected[0] = table.getSelectionIndex();
			rowImage[0] = table.getItem(0).getImage();
			Workbench.press(Workbench.button(Workbench.dialog("Icon"), "Ok"));
		}));
		assertEquals(1, selected[0]);
		// The row images belong to the dialog and are disposed once it closes.
		assertTrue(rowImage[0].isDisposed());
		assertEquals("package", edit(editor, () -> {
			Table table = Workbench.find(Workbench.dialog("Icon"), Table.class).get(0);
			// Row 2 has to be selected with a Selection event as well, for the dialog to pick up
			// "package".
			table.setSelection(2);
			table.notifyListeners(SWT.Selection, new Event());
			Workbench.press(Workbench.button(Workbench.dialog("Icon"), "Ok"));
		}));
	}

	@Test
	public void checkBoxListHandsBackTheCheckedKeysSortedUnlessReadOnly() {
		Hashtable<String, Boolean> tuples = new Hashtable<String, Boolean>();
		// A Hashtable has no set order, but the rows show up sorted as a, b, c, and only the
		// checked keys b and c are returned.
		tuples.put("b", true);
		tuples.put("a", false);
		tuples.put("c", true);
		CellEditor editor = new CheckBoxListPropetryDescriptor<String>("l", "Attributes", true, tuples, false).createPropertyEditor(parent);
		final List<String> rows = new ArrayList<String>();
		assertEquals(Arrays.asList("b", "c"), edit(editor, () -> {
			Table table = Workbench.find(Workbench.dialog("Attributes"), Table.class).get(0);
			for (int i = 0; i < table.getItemCount(); i++)
				rows.add(table.getItem(i).getText());
			Workbench.press(Workbench.button(Workbench.dialog("Attributes"), "Ok"));
		}));
		assertEquals(Arrays.asList("a", "b", "c"), rows);
		assertEquals(Arrays.asList("a", "b", "c"), edit(editor, () -> {
			Table table = Workbench.find(Workbench.dialog("Attributes"), Table.class).get(0);
			// A mouse-down inside column 1 of row "a" checks it, so all three keys come back.
			Rectangle cell = table.getItem(0).getBounds(1);
			Event click = new Event();
			click.x = cell.x + 2;
			click.y = cell.y + 2;
			click.button = 1;
			table.notifyListeners(SWT.MouseDown, click);
			Workbench.press(Workbench.button(Workbench.dialog("Attributes"), "Ok"));
		}));
		// In read-only mode Ok is disabled, and closing the dialog gives back null because this
		// editor was never given a value.
		CellEditor readOnly = new CheckBoxListPropetryDescriptor<String>("l", "Shown", true, tuples, true).createPropertyEditor(parent);
		final boolean[] okEnabled = { true };
		assertNull(edit(readOnly, () -> {
			okEnabled[0] = Workbench.button(Workbench.dialog("Shown"), "Ok").getEnabled();
			Workbench.dialog("Shown").close();
		}));
		assertFalse(okEnabled[0]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void colorOptionsAreAddedEditedAndRemovedWithTheirGradient() {
		// The dialog title is built from the attribute name followed by "Result Color Options".
		Attribute attribute = new Attribute("status", OCLFunctionParameter.ParameterType.BOOLEAN);
		CellEditor editor = new AttributeColorOptionDescriptor("c", "Colours", attribute).createPropertyEditor(parent);
		String title = "status Result Color Options";
		final RGB[] gradient = new RGB[2];
		ArrayList<AttributeColorOption> options = (ArrayList<AttributeColorOption>) edit(editor, () -> {
			Shell dialog = Workbench.dialog(title);
			Workbench.press(Workbench.button(dialog, "Add"));
			Workbench.press(Workbench.button(dialog, "Add"));
			Table table = Workbench.find(dialog, Table.class).get(0);
			AttributeColorOption lowest = (AttributeColorOption) table.getItem(0).getData();
			// The option is changed through the row data, and the Selection event makes the dialog
			// redraw its 400 pixel gradient. With the first option set to white at state 0, the
			// left end is near white and the right end, from the other option left at its
			// defaults, is black.
			lowest.setValueState(0);
			lowest.setBackground(new RGB(255, 255, 255));
			table.notifyListeners(SWT.Selection, new Event());
			for (Label label : Workbench.find(dialog, Label.class))
				if (label.getImage() != null) {
					ImageData image = label.getImage().getImageData();
					gradient[0] = image.palette.getRGB(image.getPixel(0, 0));
					gradient[1] = image.palette.getRGB(image.getPixel(399, 0));
				}
			// Removing row 1 and pressing Ok leaves the single option at state 0.
			table.setSelection(1);
			Workbench.press(Workbench.button(dialog, "Remove"));
			Workbench.press(Workbench.button(dialog, IDialogConstants.OK_LABEL));
		});
		assertTrue(gradient[0].red > 250);
		assertEquals(new RGB(0, 0, 0), gradient[1]);
		assertEquals(1, options.size());
		assertEquals(0.0, options.get(0).getValueState(), 0);
		// The dialog works on a copy of the options, so the attribute itself still has none.
		assertTrue(attribute.getAttributeColorOptionsForEdit().isEmpty());
	}

	@Test
	public void booleanStatesOutsideZeroToOneKeepTheDialogOpenAndCancelChangesNothing() {
		Attribute attribute = new Attribute("status", OCLFunctionParameter.ParameterType.BOOLEAN);
		attribute.setAttributeColorOptions(new ArrayList<AttributeColorOption>(Arrays.asList(new AttributeColorOption(0.5, new RGB(1, 2, 3), new RGB(4, 5, 6)))));
		CellEditor editor = new AttributeColorOptionDescriptor("c", "Colours", attribute).createPropertyEditor(parent);
		String title = "status Result Color Options";
		final boolean[] openAfterOk = { false };
		assertNull(edit(editor, () -> {
			Shell dialog = Workbench.dialog(title);
			((AttributeColorOption) Workbench.find(dialog, Table.class).get(0).getItem(0).getData()).setValueState(2);
			Workbench.press(Workbench.button(dialog, "Add"));
			// The "Invalid states" message blocks inside Ok, so closing it is queued before Ok is
			// pressed. The colour dialog then stays open.
			Workbench.later(() -> Workbench.dialog("Invalid states").close());
			Workbench.press(Workbench.button(dialog, IDialogConstants.OK_LABEL));
			openAfterOk[0] = !dialog.isDisposed();
			// Cancel gives null, and the attribute keeps its one option at 0.5.
			Workbench.press(Workbench.button(dialog, IDialogConstants.CANCEL_LABEL));
		}));
		assertTrue(openAfterOk[0]);
		ArrayList<AttributeColorOption> kept = attribute.getAttributeColorOptionsForEdit();
		assertEquals(1, kept.size());
		assertEquals(0.5, kept.get(0).getValueState(), 0);
	}

	@Test
	public void comboHandsBackTheKeyOfTheChosenPairAndNoValueForTextOfNone() {
		ComboViewerCellEditor editor = new ComboViewerCellEditor(parent, Box.KINDS);
		// In Box.KINDS key 1 shows as "Process", and selecting index 2 gives key 2.
		editor.setValue(1);
		Combo combo = (Combo) editor.getControl();
		assertEquals("Process", combo.getText());
		combo.select(2);
		combo.notifyListeners(SWT.Selection, new Event());
		assertEquals(2, editor.getValue());
		assertTrue(editor.isValueValid());
		editor.setValue(null);
		combo.deselectAll();
		// Text that matches no pair, committed with Tab, gives no value and marks the editor
		// invalid.
		combo.setText("Other");
		Event tab = new Event();
		tab.character = '\t';
		combo.notifyListeners(SWT.KeyDown, tab);
		assertNull(editor.getValue());
		assertFalse(editor.isValueValid());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fontDialogHandsBackFontAndColourOrTheOldValue() {
		CellEditor editor = new FontDataPropertyDescriptor("f", "Font", true).createPropertyEditor(parent);
		BiTuple<FontData, RGB> old = new BiTuple<FontData, RGB>(new FontData("Sans", 10, SWT.NORMAL), new RGB(10, 20, 30));
		editor.setValue(old);
		// Return accepts the font dialog and gives a new tuple with the same height and colour.
		// Escape gives back the existing value object.
		BiTuple<FontData, RGB> chosen = (BiTuple<FontData, RGB>) edit(editor, () -> Workbench.type(SWT.CR));
		assertNotSame(old, chosen);
		assertEquals(10, chosen.firstParameter.getHeight());
		assertEquals(old.secondParameter, chosen.secondParameter);
		assertSame(chosen, edit(editor, () -> Workbench.type(SWT.ESC)));
	}

	@Test
	public void inputDialogOffersAMultiLineFieldThatCanBeDisabled() {
		final boolean[] field = { true, false };
		// The final false disables the text field, which is still multi-line. Ok then returns the
		// initial value "name".
		CustomInputDialog dialog = new CustomInputDialog(parent, "Rename", "New name", "name", null, false);
		Workbench.later(() -> {
			Shell shell = Workbench.dialog("Rename");
			Text text = Workbench.find(shell, Text.class).get(0);
			field[0] = text.isEnabled();
			field[1] = (text.getStyle() & SWT.MULTI) != 0;
			Workbench.press(Workbench.button(shell, IDialogConstants.OK_LABEL));
		});
		assertEquals(Window.OK, dialog.open());
		assertEquals("name", dialog.getValue());
		assertFalse(field[0]);
		assertTrue(field[1]);
	}

	@Test
	public void modeKeyValuePairAndPropertyBundleShowTheirText() {
		// A Mode shows its name, a key/value pair shows its key, and a bundle reports the class of
		// its value as its type.
		assertEquals("Default", new Mode("Default", 0).toString());
		KeyValuePair pair = new KeyValuePair(Integer.valueOf(7));
		assertEquals("7", pair.toString());
		assertEquals(7, pair.getKey());
		PropertyBundle<String> bundle = new PropertyBundle<String>("Name", "value", true);
		assertEquals(String.class, bundle.getType());
	}
}
