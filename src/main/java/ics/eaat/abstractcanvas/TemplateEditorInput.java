/*
 * Extends the default editor input with a MetaTemplate and passes the descriptor, resolve flag and
 * palette flag unchanged to the parent, so hiding the palette still makes the input read-only.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractmodeller.model.MetaTemplate;

public class TemplateEditorInput extends DefaultEditorInput {

    private MetaTemplate template;

    public TemplateEditorInput(XmlCanvasDescriptor canvasDescriptor,
            boolean resolveOnEditorLoad, boolean showPallete, MetaTemplate template) {
        super(canvasDescriptor, resolveOnEditorLoad, showPallete);
        this.template = template;
    }

    public MetaTemplate getTemplate() {
        return template;
    }

}
