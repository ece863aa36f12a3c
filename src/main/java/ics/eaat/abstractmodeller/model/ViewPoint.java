package ics.eaat.abstractmodeller.model;

/**
 * A view point that a concrete canvas is opened with.
 */
public class ViewPoint {
}
