/*
 * Holds the chosen default support block and an unmodifiable copy of per-block support overrides.
 */
package com.elremex.kleenebuilds.operation.gravitysupport;

import java.util.Map;

import net.minecraft.class_2960;

public record GravitySupportConfig(class_2960 defaultSupportBlock, Map<class_2960, class_2960> customMappings) {
    public GravitySupportConfig {
        customMappings = Map.copyOf(customMappings);
    }
}
