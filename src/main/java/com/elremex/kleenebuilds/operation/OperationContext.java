/*
 * Bundles the client, the key of the world loaded at creation, and the selection. fromClient
 * throws IllegalStateException when no world is loaded, and execute compares worldKey with the
 * current world to catch a world change.
 */
package com.elremex.kleenebuilds.operation;

import com.elremex.kleenebuilds.selection.AreaSelection;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5321;

public record OperationContext(
		class_310 client,
		class_5321<class_1937> worldKey,
		AreaSelection selection) {
	public static OperationContext fromClient(class_310 client, AreaSelection selection) {
		if (client.field_1687 == null) {
			throw new IllegalStateException("No client world is loaded");
		}

		return new OperationContext(client, client.field_1687.method_27983(), selection);
	}
}
