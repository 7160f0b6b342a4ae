/*
 * Pairs a position, normalised through method_10062, with a requested state.
 */
package com.elremex.kleenebuilds.world;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

public record BlockChange(class_2338 pos, class_2680 state) {
	public BlockChange {
		pos = pos.method_10062();
	}
}
