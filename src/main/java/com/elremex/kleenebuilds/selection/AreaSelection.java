/*
 * Holds the two chosen corners of a box and derives from them the lowest and highest corner on
 * each axis and the number of blocks inside. min, max and volume read both corners, so callers
 * check isComplete first; an unset corner would throw.
 */
package com.elremex.kleenebuilds.selection;

import net.minecraft.class_2338;

/** The two selected corners; either may still be unset (null). */
public record AreaSelection(class_2338 corner1, class_2338 corner2) {
    public boolean isComplete() {
        return corner1 != null && corner2 != null;
    }

    public class_2338 min() {
        return new class_2338(
            Math.min(corner1.method_10263(), corner2.method_10263()),
            Math.min(corner1.method_10264(), corner2.method_10264()),
            Math.min(corner1.method_10260(), corner2.method_10260())
        );
    }

    public class_2338 max() {
        return new class_2338(
            Math.max(corner1.method_10263(), corner2.method_10263()),
            Math.max(corner1.method_10264(), corner2.method_10264()),
            Math.max(corner1.method_10260(), corner2.method_10260())
        );
    }

    public long volume() {
        class_2338 min = min();
        class_2338 max = max();
        // Both ends count, so each side is max - min + 1. Corners 0 64 0 and 2 65 -1 give 3 × 2 ×
        // 2 = 12. The first cast makes the whole product long.
        return (long) (max.method_10263() - min.method_10263() + 1)
            * (max.method_10264() - min.method_10264() + 1)
            * (max.method_10260() - min.method_10260() + 1);
    }
}
