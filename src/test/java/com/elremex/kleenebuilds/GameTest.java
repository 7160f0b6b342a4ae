package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2338;
import net.minecraft.class_437;
import standin.Game;

/** Starts the stand-in game with the mod (once a test class: each runs in a JVM of its own) and plays the player. */
public abstract class GameTest {
	protected static Game game;
	protected static Path gameDir;

	protected static void start(final boolean singleplayer) throws Exception {
		gameDir = Files.createTempDirectory("kleenebuilds");
		game = Game.start(gameDir, singleplayer);
	}

	protected static class_2338 pos(final int x, final int y, final int z) {
		return new class_2338(x, y, z);
	}

	protected static String blockAt(final int x, final int y, final int z) {
		final String line = game.blocks(pos(x, y, z), pos(x, y, z)).get(0);
		return line.substring(line.lastIndexOf(' ') + 1);
	}

	/** Selects the box with rotten flesh in hand and opens the operation menu with B + C. */
	protected static void openMenu(final class_2338 corner1, final class_2338 corner2) throws Exception {
		game.client.method_1507(null);
		game.hold("minecraft:rotten_flesh");
		game.attack(corner1);
		game.use(corner2);
		game.tick(1);
		game.keys("B", "C");
		game.shown();
	}

	protected static String screenText() {
		return String.join("\n", game.screen(-1, -1));
	}

	/** The open screen drew this text (a status message, a label, a row). */
	protected static void assertDrawn(final String text) {
		assertTrue(screenText().contains("text \"" + text + "\""), text);
	}

	protected static void assertDrawnAfterClick(final String button, final String text) {
		game.click(button);
		assertDrawn(text);
	}

	protected static class_437 screen() {
		return game.client.field_1755;
	}
}
