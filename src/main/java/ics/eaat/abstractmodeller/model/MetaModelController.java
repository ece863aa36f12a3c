package ics.eaat.abstractmodeller.model;

/**
 * The controller of a meta model, handed out by the canvas controller.
 */
public class MetaModelController {
}
