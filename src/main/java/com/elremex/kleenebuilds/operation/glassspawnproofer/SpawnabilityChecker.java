/*
 * Checks the floor, marker and head positions against the separate conditions that
 * GlassSpawnprooferOperation requires before it places glass.
 */
package com.elremex.kleenebuilds.operation.glassspawnproofer;

import net.minecraft.class_1299;
import net.minecraft.class_1922;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/** Encapsulates the spawn eligibility rules used by the Glass Spawnproofer. */
public final class SpawnabilityChecker {
    public boolean isEligibleFloor(class_1922 world, class_2338 floorPos) {
        class_2680 floor = world.method_8320(floorPos);
        // All three must hold: method_26215 false, method_15769 true on the fluid state, and
        // method_26170 true for class_1299.field_6051.
        return !floor.method_26215()
                && floor.method_26227().method_15769()
                && floor.method_26170(world, floorPos, class_1299.field_6051);
    }

    public boolean canPlaceMarker(class_1922 world, class_2338 markerPos) {
        class_2680 state = world.method_8320(markerPos);
        // The fluid-state check runs first, so a failing fluid state rejects the position even
        // when method_26215 or method_45474 would pass.
        if (!state.method_26227().method_15769()) {
            return false;
        }

        return state.method_26215() || state.method_45474();
    }

    public boolean hasOpenHeadroom(class_1922 world, class_2338 headPos) {
        class_2680 state = world.method_8320(headPos);
        return state.method_26215() || state.method_27852(class_2246.field_31037);
    }
}
