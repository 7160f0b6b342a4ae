/*
 * Holds the two corners of the area selection in one shared instance. Each method is synchronized
 * on that instance, so getSelection reads both corners as one consistent pair. Either corner may
 * be null until it is set or after clear, and getSelection passes those nulls straight into the
 * AreaSelection.
 */
package com.elremex.kleenebuilds.selection;

import net.minecraft.class_2338;

public final class SelectionManager {
    public static final SelectionManager INSTANCE = new SelectionManager();

    private class_2338 corner1;
    private class_2338 corner2;

    private SelectionManager() {
    }

    public synchronized void setCorner1(class_2338 pos) {
        corner1 = pos.method_10062();
    }

    public synchronized void setCorner2(class_2338 pos) {
        corner2 = pos.method_10062();
    }

    public synchronized AreaSelection getSelection() {
        return new AreaSelection(corner1, corner2);
    }

    public synchronized boolean hasCompleteSelection() {
        return corner1 != null && corner2 != null;
    }

    public synchronized void clear() {
        corner1 = null;
        corner2 = null;
    }
}
