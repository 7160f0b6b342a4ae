/*
 * Immutable dithering settings. Density is clamped to [0, 1], so 1.5 becomes 1 and -0.2 becomes 0.
 * Each nested palette map is copied into an unmodifiable map.
 */
package com.elremex.kleenebuilds.operation.dithering;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public record DitheringConfig(
		boolean autoSimilarity,
		double density,
		long seed,
		Map<class_2960, Map<class_2960, Integer>> customPalettes) {
	public DitheringConfig {
		density = Math.max(0.0, Math.min(1.0, density));

		Map<class_2960, Map<class_2960, Integer>> copied = new LinkedHashMap<>();
		customPalettes.forEach((source, palette) -> copied.put(source, Map.copyOf(palette)));
		customPalettes = Map.copyOf(copied);
	}
}
