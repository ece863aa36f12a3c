/*
 * Pairs an arbitrary key with a display label; toString returns the label, so viewers show the
 * label while editors compare and store the key.
 */
package ics.eaat.abstractcanvas.descriptor;

public class KeyValuePair {
	private Object key;
	private String value;

	public KeyValuePair(Object key, String value) {
		this.key = key;
		this.value = value;
	}
	/**
	 * The label is taken from key.toString(), so a null key throws a NullPointerException here.
	 */
	public KeyValuePair(Object key) {
		this.key = key;
		this.value = key.toString();
	}
	public Object getKey() {
		return  key;
	}
	@Override
	public String toString(){
		return value;
	}
}
