/*
 * Holds a label, a value and a flag saying whether the value can be edited for several selected
 * objects at once; the value can be replaced later with setObject.
 */
package ics.eaat.abstractcanvas.descriptor;

public class PropertyBundle<T> {
	private final String text;
	private T t;
	private boolean isMultipleSelectionCompatible;

	public PropertyBundle(String text, T obj, boolean isMultipleSelectionCompatible) {
		t = obj;
		this.text = text;
		this.isMultipleSelectionCompatible = isMultipleSelectionCompatible;
	}

	public String getText() {
		return text;
	}

	public T getObject() {
		return t;
	}

	public boolean isMultipleSelectionCompatible() {
		return isMultipleSelectionCompatible;
	}

	/**
	 * Gives the runtime class of the current value, not the type parameter; a null value throws a
	 * NullPointerException.
	 */
	public Class getType() {
		return t.getClass();
	}

	public void setObject(T t) {
		this.t = t;

	}
}
