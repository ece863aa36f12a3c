package ics.eaat.abstractmodeller.model;

import java.util.ArrayList;

/**
 * An attribute of a model class, with the type of its value and the colour options it is shown
 * with.
 */
public class Attribute {
	private String name;
	private OCLFunctionParameter.ParameterType pOCLType;
	private ArrayList<AttributeColorOption> attributeColorOptions = new ArrayList<AttributeColorOption>();

	public Attribute(String name, OCLFunctionParameter.ParameterType pOCLType) {
		this.name = name;
		this.pOCLType = pOCLType;
	}

	public String getName() {
		return name;
	}

	public OCLFunctionParameter.ParameterType getPOCLType() {
		return pOCLType;
	}

	/**
	 * Gives a working copy of the colour options, so edits to it leave this attribute unchanged
	 * until the copy is set back with setAttributeColorOptions.
	 */
	public ArrayList<AttributeColorOption> getAttributeColorOptionsForEdit() {
		// The options are new objects, but their RGB values are shared with the originals.
		ArrayList<AttributeColorOption> copy = new ArrayList<AttributeColorOption>();
		for (AttributeColorOption option : attributeColorOptions) {
			copy.add(new AttributeColorOption(option.getValueState(), option.getBackground(), option.getForeground()));
		}
		return copy;
	}

	/**
	 * Keeps the list given, not a copy, so later changes to that list show here.
	 */
	public void setAttributeColorOptions(ArrayList<AttributeColorOption> attributeColorOptions) {
		this.attributeColorOptions = attributeColorOptions;
	}
}
