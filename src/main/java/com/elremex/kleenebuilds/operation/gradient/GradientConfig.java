/*
 * Settings for one gradient run, normalized at construction: the source ids are copied into an
 * immutable set, stops are sorted by percentage, and softness is clamped to 0–1.
 */
package com.elremex.kleenebuilds.operation.gradient;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

public record GradientConfig(
    GradientDirection direction,
    Set<class_2960> sourceBlocks,
    List<GradientStop> stops,
    double transitionSoftness,
    long seed
) {
    public GradientConfig {
        sourceBlocks = Set.copyOf(sourceBlocks);
        stops = stops.stream()
            .sorted(Comparator.comparingInt(GradientStop::percentage))
            .toList();
        transitionSoftness = Math.max(0.0, Math.min(1.0, transitionSoftness));
    }
}
