package ics.eaat.abstractmodeller.model;

import org.eclipse.swt.graphics.RGB;

/**
 * The background and text colours that an attribute shows when its value is at a state; options
 * are ordered by state.
 */
public class AttributeColorOption implements Comparable<AttributeColorOption> {
	private double valueState;
	private RGB background;
	private RGB foreground;

	public AttributeColorOption(double valueState, RGB background, RGB foreground) {
		this.valueState = valueState;
		this.background = background;
		this.foreground = foreground;
	}

	public double getValueState() {
		return valueState;
	}

	public void setValueState(double valueState) {
		this.valueState = valueState;
	}

	public RGB getBackground() {
		return background;
	}

	public void setBackground(RGB background) {
		this.background = background;
	}

	public RGB getForeground() {
		return foreground;
	}

	public void setForeground(RGB foreground) {
		this.foreground = foreground;
	}

	@Override
	public int compareTo(AttributeColorOption other) {
		// Only the state orders options, so two options at one state compare equal whatever their
		// colours. Double.compare puts NaN last.
		return Double.compare(valueState, other.valueState);
	}
}
