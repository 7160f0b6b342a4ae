/*
 * Holds an immutable snapshot of the Glass Spawnproofer options that is passed to the operation.
 */
package com.elremex.kleenebuilds.operation.glassspawnproofer;

import java.util.Map;

import net.minecraft.class_1767;
import net.minecraft.class_2960;

public record GlassSpawnprooferConfig(boolean autoMatchFloorColor, class_1767 defaultColor, Map<class_2960, class_1767> customMappings) {
    public GlassSpawnprooferConfig {
        // Map.copyOf detaches the record from the caller's map and throws on a null map, key or
        // value.
        customMappings = Map.copyOf(customMappings);
    }

    public static GlassSpawnprooferConfig defaults() {
        return new GlassSpawnprooferConfig(true, class_1767.field_7952, Map.of());
    }
}
