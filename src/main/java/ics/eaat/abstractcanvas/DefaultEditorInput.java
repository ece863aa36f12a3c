/*
 * Hands an XML canvas descriptor and two flags to an Eclipse editor as its IEditorInput. The
 * palette flag also decides read-only mode, and the remaining interface methods return fixed
 * values, with no adapter, image or persistable element.
 */
package ics.eaat.abstractcanvas;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class DefaultEditorInput implements IEditorInput {

    protected XmlCanvasDescriptor canvasDescriptor;
    protected boolean resolveOnEditorLoad;
    /**
     * Defaults to true, so the two-argument constructor gives an editable input with the palette
     * shown.
     */
    protected boolean showPallete = true;

    public DefaultEditorInput(XmlCanvasDescriptor canvasDescriptor, boolean resolveOnEditorLoad) {
        super();
        this.canvasDescriptor = canvasDescriptor;
        this.resolveOnEditorLoad = resolveOnEditorLoad;
    }

    public DefaultEditorInput(XmlCanvasDescriptor canvasDescriptor, boolean resolveOnEditorLoad, boolean showPallete) {
        this(canvasDescriptor, resolveOnEditorLoad);
        this.showPallete = showPallete;
    }

    /**
     * Derived from the palette flag alone: an input built with showPallete false is read-only.
     */
    public boolean isReadOnly() {
        return !this.showPallete;
    }

    public boolean resolveOnLoad() {
        return this.resolveOnEditorLoad;
    }

    public Object getAdapter(Class adapter) {
        return null;
    }

    public boolean exists() {
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        return "TestName";
    }

    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return "Default Abstract Modeller Editor";
    }

    public XmlCanvasDescriptor getCanvasDescriptor() {
        return canvasDescriptor;
    }

    public boolean isPalleteVisible() {
        return this.showPallete;
    }

}
