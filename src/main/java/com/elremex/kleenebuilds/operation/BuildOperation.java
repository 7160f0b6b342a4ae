package com.elremex.kleenebuilds.operation;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;

/**
 * Client-side build operation that is configured through its own screen.
 */
public interface BuildOperation {
	/**
	 * Must be unique among registered operations; OperationRegistry rejects duplicates.
	 */
	class_2960 id();

	class_2561 displayName();

	class_2561 description();

	class_437 createConfigScreen(class_437 parent, OperationContext context);
}
