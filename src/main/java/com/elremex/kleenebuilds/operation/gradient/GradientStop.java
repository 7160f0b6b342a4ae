package com.elremex.kleenebuilds.operation.gradient;

import net.minecraft.class_2960;

/**
 * A configured gradient block and its position along the gradient, from 0 to 100 percent.
 */
public record GradientStop(int percentage, class_2960 blockId) {
    /**
     * Rejects percentages outside 0 to 100 inclusive, so every stop built is in range.
     */
    public GradientStop {
        if (percentage < 0 || percentage > 100) {
            throw new IllegalArgumentException("Gradient stop percentage must be from 0 to 100");
        }
    }
}
