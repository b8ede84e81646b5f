package de.telnetec.geometry;

/**
 * Where a label docked in the frame of a port sits: the edge slot (0 top, 1 right, 2 left
 * counted from the bottom, 3 bottom counted from the right) and the position within that slot.
 */
public class LabelPosition {
    public int slot;
    public int posInSlot;

    public int getSlot() {
        return slot;
    }

    public int getPosInSlot() {
        return posInSlot;
    }

    public void set(int slot, int posInSlot) {
        this.slot = slot;
        this.posInSlot = posInSlot;
    }
}
