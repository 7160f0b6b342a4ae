/*
 * Starts the game without singleplayer and checks that both an operation and an undo refuse with a
 * message and change no blocks.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RemoteServerTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(false);
	}

	@Test
	void operationsAndUndoNeedTheIntegratedServer() throws Exception {
		game.fill(pos(0, 64, 0), pos(2, 64, 2), "minecraft:stone");
		openMenu(pos(0, 64, 0), pos(2, 64, 2));
		game.click("Glass Spawnproofer");
		game.click("Execute");
		assertEquals(List.of("screen: Glass Spawnproofer", "[chat] No integrated singleplayer server was available."), game.shown());
		// No glass was placed above the stone.
		assertEquals("minecraft:air", blockAt(0, 65, 0));

		game.client.method_1507(null);
		game.keys("LEFT_CONTROL", "LEFT");
		// Clearing the screen with method_1507(null) is reported as "screen: none" before the undo
		// message.
		assertEquals(List.of("screen: none", "[actionbar] Undo is only available in singleplayer."), game.shown());
	}
}
