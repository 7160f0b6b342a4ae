/*
 * Static registry of operations keyed by id, in insertion order. register throws
 * IllegalArgumentException on a repeated id and keeps the first entry. all returns an unmodifiable
 * view.
 */
package com.elremex.kleenebuilds.operation;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class OperationRegistry {
	private static final Map<class_2960, BuildOperation> OPERATIONS = new LinkedHashMap<>();

	private OperationRegistry() {
	}

	public static void register(BuildOperation operation) {
		if (OPERATIONS.putIfAbsent(operation.id(), operation) != null) {
			throw new IllegalArgumentException("Duplicate operation id: " + operation.id());
		}
	}

	public static Collection<BuildOperation> all() {
		return Collections.unmodifiableCollection(OPERATIONS.values());
	}
}
