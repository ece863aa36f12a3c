/*
 * Models one box of the example canvas: its name, description, icon, font, shown attributes,
 * status colours and kind, plus the connections that start and end at it. It also serves as the
 * properties view's source for those values. Every change through setPropertyValue, and every
 * connection change, fires a property event to the registered listeners, and the box's edit part
 * redraws on those events. The figure's text comes from getLabel and its fill from getBackground,
 * both worked out from the current state each time they are called.
 */
package ics.eaat.abstractcanvas.example;

import ics.eaat.abstractcanvas.descriptor.AttributeColorOptionDescriptor;
import ics.eaat.abstractcanvas.descriptor.CheckBoxListPropetryDescriptor;
import ics.eaat.abstractcanvas.descriptor.ComboViewerCellEditor;
import ics.eaat.abstractcanvas.descriptor.FontDataPropertyDescriptor;
import ics.eaat.abstractcanvas.descriptor.ImagePropertyDescriptor;
import ics.eaat.abstractcanvas.descriptor.KeyValuePair;
import ics.eaat.abstractcanvas.descriptor.TextAreaPropertyDescriptor;
import ics.eaat.abstractcanvas.descriptor.TextBoxPropertyDescriptor;
import ics.eaat.abstractmodeller.model.Attribute;
import ics.eaat.abstractmodeller.model.AttributeColorOption;
import ics.eaat.abstractmodeller.model.OCLFunctionParameter;
import ics.eaat.abstractnode.node.BiTuple;
import ics.eaat.abstractnode.node.Node;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.TreeSet;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A box of the example canvas, and the property source that the properties view edits it through.
 */
public class Box implements Node, IPropertySource {
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String ICON = "icon";
	public static final String FONT = "font";
	public static final String ATTRIBUTES = "attributes";
	public static final String COLORS = "colors";
	public static final String KIND = "kind";
	public static final String CONNECTIONS = "connections";
	/**
	 * The keys are 0, 1 and 2 at positions 0, 1 and 2, and getLabel and the kind label provider
	 * look a pair up by using the stored key as a list index, so a new kind must take the next key
	 * at the next position.
	 */
	public static final ArrayList<KeyValuePair> KINDS = new ArrayList<KeyValuePair>(Arrays.asList(
			new KeyValuePair(Integer.valueOf(0), "Entity"), new KeyValuePair(Integer.valueOf(1), "Process"),
			new KeyValuePair(Integer.valueOf(2), "Store")));

	/**
	 * Marked transient, so it is left out of Java serialization, and each listener receives every
	 * property event that this box fires.
	 */
	private transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private String name = "Box";
	private String description = "";
	private String icon = "";
	private BiTuple<FontData, RGB> font;
	/**
	 * Maps each attribute name to whether the label shows it; only the three keys the constructor
	 * puts in ever exist, since setPropertyValue only updates existing keys.
	 */
	private Hashtable<String, Boolean> attributes = new Hashtable<String, Boolean>();
	/**
	 * A boolean attribute used only for the colour options that pick the box's background.
	 */
	private Attribute status = new Attribute("status", OCLFunctionParameter.ParameterType.BOOLEAN);
	private Object kind = KINDS.get(0).getKey();
	/**
	 * Package-visible so that Connection.connect and disconnect can add and remove themselves
	 * directly.
	 */
	ArrayList<Connection> sourceConnections = new ArrayList<Connection>();
	ArrayList<Connection> targetConnections = new ArrayList<Connection>();

	/**
	 * By default the label shows "id" but not "size" or "status".
	 */
	public Box() {
		attributes.put("id", Boolean.TRUE);
		attributes.put("size", Boolean.FALSE);
		attributes.put("status", Boolean.FALSE);
	}

	public Box(String name) {
		this();
		this.name = name;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * Both values are null, and PropertyChangeSupport only skips an event when old and new are
	 * non-null and equal, so this always fires; the edit part then refreshes its connections, not
	 * its visuals.
	 */
	void fireConnectionsChanged() {
		listeners.firePropertyChange(CONNECTIONS, null, null);
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public BiTuple<FontData, RGB> getFont() {
		return font;
	}

	public ArrayList<Connection> getSourceConnections() {
		return sourceConnections;
	}

	public ArrayList<Connection> getTargetConnections() {
		return targetConnections;
	}

	/**
	 * The text that the box's figure shows: the kind, the name and the attributes shown.
	 */
	public String getLabel() {
		// Kind 1 with name "A" and only "id" shown builds the kind pair's text in guillemets, then
		// "A", then "id", with a newline between each.
		StringBuilder label = new StringBuilder("\u00ab" + KINDS.get((Integer) kind) + "\u00bb\n" + name);
		for (String attribute : getShownAttributes())
			label.append("\n" + attribute);
		return label.toString();
	}

	private ArrayList<String> getShownAttributes() {
		ArrayList<String> shown = new ArrayList<String>();
		// A TreeSet walks the names alphabetically, so the label order stays fixed whatever order
		// the Hashtable keeps.
		for (String attribute : new TreeSet<String>(attributes.keySet()))
			if (attributes.get(attribute))
				shown.add(attribute);
		return shown;
	}

	/**
	 * The background that the status attribute's lowest colour option gives, or null.
	 */
	public RGB getBackground() {
		// Sorts the list that the status attribute returns, in the options' natural order, and
		// takes the first entry; with no options the result is null and the figure falls back to
		// white.
		ArrayList<AttributeColorOption> options = status.getAttributeColorOptionsForEdit();
		Collections.sort(options);
		return options.isEmpty() ? null : options.get(0).getBackground();
	}

	public Object getEditableValue() {
		return this;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		// The kind is edited in a combo over KINDS, and the label provider shows the pair whose
		// position equals the stored key.
		PropertyDescriptor kindDescriptor = new PropertyDescriptor(KIND, "Kind") {
			@Override
			public CellEditor createPropertyEditor(Composite parent) {
				return new ComboViewerCellEditor(parent, KINDS);
			}
		};
		kindDescriptor.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return KINDS.get((Integer) element).toString();
			}
		});
		return new IPropertyDescriptor[] { new TextBoxPropertyDescriptor(NAME, "Name", false),
				new TextAreaPropertyDescriptor(DESCRIPTION, "Description", false, false),
				new ImagePropertyDescriptor(ICON, "Icon", true), new FontDataPropertyDescriptor(FONT, "Font", true),
				new CheckBoxListPropetryDescriptor<String>(ATTRIBUTES, "Attributes shown", true, attributes, false),
				new AttributeColorOptionDescriptor(COLORS, "Status colours", status), kindDescriptor };
	}

	public Object getPropertyValue(Object id) {
		if (NAME.equals(id))
			return name;
		if (DESCRIPTION.equals(id))
			return description;
		if (ICON.equals(id))
			return icon;
		if (FONT.equals(id))
			return font;
		// Returns the names currently shown, in alphabetical order, so the checkbox list starts
		// with those names ticked.
		if (ATTRIBUTES.equals(id))
			return getShownAttributes();
		if (COLORS.equals(id))
			return status.getAttributeColorOptionsForEdit();
		if (KIND.equals(id))
			return kind;
		return null;
	}

	@SuppressWarnings("unchecked")
	public void setPropertyValue(Object id, Object value) {
		// For ATTRIBUTES the value is the list of names to show: every existing key becomes true
		// if listed and false if not, and listed names that are not keys are ignored.
		if (NAME.equals(id))
			name = (String) value;
		else if (DESCRIPTION.equals(id))
			description = (String) value;
		else if (ICON.equals(id))
			icon = (String) value;
		else if (FONT.equals(id))
			font = (BiTuple<FontData, RGB>) value;
		else if (ATTRIBUTES.equals(id))
			for (String attribute : attributes.keySet())
				attributes.put(attribute, ((ArrayList<String>) value).contains(attribute));
		else if (COLORS.equals(id))
			status.setAttributeColorOptions((ArrayList<AttributeColorOption>) value);
		else if (KIND.equals(id))
			kind = value;
		// Fires even for an unknown id, with the id's text as the property name, and the box's
		// edit part redraws on any name except CONNECTIONS.
		listeners.firePropertyChange(id.toString(), null, value);
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}
}
