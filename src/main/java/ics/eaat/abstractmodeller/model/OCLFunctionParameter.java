package ics.eaat.abstractmodeller.model;

/**
 * A parameter of an OCL function; its type is also the type of an attribute's value.
 */
public class OCLFunctionParameter {
	/**
	 * The colour dialog accepts only states from 0 to 1 for BOOLEAN attributes.
	 */
	public enum ParameterType {
		BOOLEAN,
		REAL;
	}
}
