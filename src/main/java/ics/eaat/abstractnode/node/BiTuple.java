package ics.eaat.abstractnode.node;

/**
 * Holds two values of possibly different types, such as a font and its colour.
 */
public class BiTuple<A, B> {
	/**
	 * The fields are public and mutable. With no equals, tuples compare by identity.
	 */
	public A firstParameter;
	public B secondParameter;

	public BiTuple(A firstParameter, B secondParameter) {
		this.firstParameter = firstParameter;
		this.secondParameter = secondParameter;
	}
}
