/*
 * Abstract editor that adds the concrete canvas contract to AbstractEditor without implementing
 * any of it.
 */
package ics.eaat.abstractcanvas;

public abstract class ConcreteAbstractEditor<T, R> extends AbstractEditor<T> implements ConcreteCanvasBase<T, R>	{
	
}
