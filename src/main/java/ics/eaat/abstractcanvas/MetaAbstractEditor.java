/*
 * Keeps a duplicate-free list of hidden reference slots for meta editors and calls the subclass
 * hook hiddenReferenceUpdated only when the list actually changes.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractmodeller.model.ReferenceSlot;

import java.util.ArrayList;

public abstract class MetaAbstractEditor<T> extends AbstractEditor<T> implements
        MetaCanvasBase<T> {

    protected ArrayList<ReferenceSlot> hiddenReferences;

    public MetaAbstractEditor() {
        super();
        this.hiddenReferences = new ArrayList<ReferenceSlot>();
    }

    public MetaAbstractEditor(boolean showPallete) {
        super(showPallete);
        this.hiddenReferences = new ArrayList<ReferenceSlot>();
    }

    @Override
    public void addToHiddenReferences(ReferenceSlot rs) {
        // The contains check keeps each slot at most once, so a repeated add triggers no extra
        // update.
        if (!this.hiddenReferences.contains(rs)) {
            this.hiddenReferences.add(rs);
            this.hiddenReferenceUpdated(rs);
        }
    }

    @Override
    public void removeHiddenReference(ReferenceSlot rs) {
        if (this.hiddenReferences.contains(rs)) {
            this.hiddenReferences.remove(rs);
            this.hiddenReferenceUpdated(rs);
        }
    }

    /**
     * Called after the slot has been added or removed, so the subclass already sees the new list.
     */
    public abstract void hiddenReferenceUpdated(ReferenceSlot rs);

    @Override
    public boolean isReferenceSlotHidden(ReferenceSlot rs) {
        return this.hiddenReferences.contains(rs);
    }

    public ArrayList<ReferenceSlot> getHiddenReferences() {
        // Returns a copy, so callers cannot change the hidden set without going through add and
        // remove.
        return new ArrayList<ReferenceSlot>(this.hiddenReferences);
    }

}
