/*
 * Maps each direction to an axis and an orientation, giving a selection's span along that axis and
 * a block's 0–1 position within it; the reversed directions count from the max end.
 */
package com.elremex.kleenebuilds.operation.gradient;

import net.minecraft.class_2338;

public enum GradientDirection {
    POSITIVE_X("Left → Right", Axis.X, false),
    NEGATIVE_X("Right → Left", Axis.X, true),
    POSITIVE_Y("Bottom → Top", Axis.Y, false),
    NEGATIVE_Y("Top → Bottom", Axis.Y, true),
    POSITIVE_Z("Front → Back", Axis.Z, false),
    NEGATIVE_Z("Back → Front", Axis.Z, true);

    private final String label;
    private final Axis axis;
    private final boolean reversed;

    GradientDirection(String label, Axis axis, boolean reversed) {
        this.label = label;
        this.axis = axis;
        this.reversed = reversed;
    }

    public String label() {
        return this.label;
    }

    public double normalized(class_2338 pos, class_2338 min, class_2338 max) {
        int start = this.coordinate(min);
        int end = this.coordinate(max);
        // Callers check span first; the zero guard here only avoids division by zero for a
        // one-block-thick selection.
        int span = end - start;
        if (span <= 0) {
            return 0.0;
        }

        double value = (double) (this.coordinate(pos) - start) / span;
        // Example: min y 60, max y 64, pos y 61 gives 1 / 4 = 0.25, or 0.75 for NEGATIVE_Y.
        return this.reversed ? 1.0 - value : value;
    }

    public int span(class_2338 min, class_2338 max) {
        return this.coordinate(max) - this.coordinate(min);
    }

    public GradientDirection next() {
        GradientDirection[] values = values();
        // Cycles in declaration order, wrapping from NEGATIVE_Z back to POSITIVE_X.
        return values[(this.ordinal() + 1) % values.length];
    }

    private int coordinate(class_2338 pos) {
        return switch (this.axis) {
            case X -> pos.method_10263();
            case Y -> pos.method_10264();
            case Z -> pos.method_10260();
        };
    }

    private enum Axis {
        X,
        Y,
        Z
    }
}
