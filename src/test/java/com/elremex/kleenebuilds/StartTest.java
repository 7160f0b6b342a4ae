/*
 * Starts the game once for the class, then checks what start-up left behind: four build operations
 * in the order OperationRegistry.all() gives them, the listener count on each event, and that the
 * registry refuses a repeated id. Both tests read the same static registry and events, so they
 * rely on nothing else registering between start-up and the checks.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elremex.kleenebuilds.operation.BuildOperation;
import com.elremex.kleenebuilds.operation.OperationRegistry;
import com.elremex.kleenebuilds.operation.gradient.GradientApplicationOperation;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientWorldEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	@Test
	void loaderStartsTheModFromFabricModJson() {
		assertEquals(List.of("Glass Spawnproofer", "Support Gravity Blocks", "Add Block Dithering", "Gradient Application"),
				OperationRegistry.all().stream().map(operation -> operation.displayName().getString()).toList());
		// END_CLIENT_TICK expects two listeners and every other event expects one; the counts are
		// exact, so adding or dropping a listener during start-up breaks this test.
		assertEquals(2, ClientTickEvents.END_CLIENT_TICK.listenerCount());
		assertEquals(1, AttackBlockCallback.EVENT.listenerCount());
		assertEquals(1, UseBlockCallback.EVENT.listenerCount());
		assertEquals(1, ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.listenerCount());
		assertEquals(1, ClientPlayConnectionEvents.DISCONNECT.listenerCount());
		assertEquals(1, WorldRenderEvents.AFTER_ENTITIES.listenerCount());
		assertEquals(1, HudLayerRegistrationCallback.EVENT.listenerCount());
	}

	@Test
	void registryRefusesASecondOperationWithTheSameId() {
		final BuildOperation duplicate = new GradientApplicationOperation();
		assertThrows(IllegalArgumentException.class, () -> OperationRegistry.register(duplicate));
		// The failed register must leave the registry unchanged, still holding the four operations
		// from start-up.
		assertEquals(4, OperationRegistry.all().size());
	}
}
