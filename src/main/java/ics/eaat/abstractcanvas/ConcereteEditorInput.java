/*
 * Editor input that also carries the view point the canvas is opened with, alongside the
 * descriptor and the resolve-on-load flag.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractmodeller.model.ViewPoint;

public class ConcereteEditorInput extends DefaultEditorInput {
	protected ViewPoint	viewPoint;
	public ConcereteEditorInput(XmlCanvasDescriptor canvasDescriptor, boolean resolveOnEditorLoad, ViewPoint viewPoint) {
		super(canvasDescriptor, resolveOnEditorLoad);
		this.viewPoint = viewPoint;
	}
	public ViewPoint getViewPoint() {
		return viewPoint;
	}
}
