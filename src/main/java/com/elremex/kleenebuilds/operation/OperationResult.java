/*
 * Outcome of an operation, with a block count and a message. failure always reports zero changed
 * blocks.
 */
package com.elremex.kleenebuilds.operation;

public record OperationResult(boolean success, int changedBlocks, String message) {
	public static OperationResult success(int changedBlocks, String message) {
		return new OperationResult(true, changedBlocks, message);
	}

	public static OperationResult failure(String message) {
		return new OperationResult(false, 0, message);
	}
}
