/*
 * Client entry point that fills the operation registry and then starts the client hooks. The four
 * operations are registered first, and OperationRegistry.all() returns them in this order because
 * the registry keeps insertion order. Registering a second operation with an id already in use
 * throws. After registration, the selection input, lifecycle, renderer, HUD and keybind handlers
 * are each initialized once.
 */
package com.elremex.kleenebuilds;

import com.elremex.kleenebuilds.input.KeybindManager;
import com.elremex.kleenebuilds.operation.OperationRegistry;
import com.elremex.kleenebuilds.operation.dithering.BlockDitheringOperation;
import com.elremex.kleenebuilds.operation.glassspawnproofer.GlassSpawnprooferOperation;
import com.elremex.kleenebuilds.operation.gradient.GradientApplicationOperation;
import com.elremex.kleenebuilds.operation.gravitysupport.GravitySupportOperation;
import com.elremex.kleenebuilds.selection.SelectionHudRenderer;
import com.elremex.kleenebuilds.selection.SelectionInputHandler;
import com.elremex.kleenebuilds.selection.SelectionLifecycle;
import com.elremex.kleenebuilds.selection.SelectionRenderer;

import net.fabricmc.api.ClientModInitializer;

public final class KleeneBuildsClient implements ClientModInitializer {
	/**
	 * Passed as the first argument when operations build their class_2960 ids.
	 */
	public static final String MOD_ID = "kleenebuilds";

	@Override
	public void onInitializeClient() {
		OperationRegistry.register(new GlassSpawnprooferOperation());
		OperationRegistry.register(new GravitySupportOperation());
		OperationRegistry.register(new BlockDitheringOperation());
		OperationRegistry.register(new GradientApplicationOperation());
		SelectionInputHandler.initialize();
		SelectionLifecycle.initialize();
		SelectionRenderer.initialize();
		SelectionHudRenderer.initialize();
		KeybindManager.initialize();
	}
}
