package ics.eaat.abstractmodeller.model;

/**
 * A reference between two classes of a meta model, which a meta canvas can hide.
 */
public class ReferenceSlot {
}
