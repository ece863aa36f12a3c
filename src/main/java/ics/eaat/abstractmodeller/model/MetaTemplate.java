package ics.eaat.abstractmodeller.model;

/**
 * A meta model template that a template canvas is opened with.
 */
public class MetaTemplate {
}
