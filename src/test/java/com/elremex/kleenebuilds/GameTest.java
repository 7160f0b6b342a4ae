package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_437;
import standin.Game;

/** Starts the stand-in game with the mod (once a test class: each runs in a JVM of its own) and plays the player. */
public abstract class GameTest {
	/** The darkened background that the game's Screen.render draws before anything else. */
	private static final String BACKGROUND = "fill 0,0 to 854,480 colour c0101010";

	/**
	 * These are shared by every test of a class, so one test's screens, selection and settings
	 * carry into the next.
	 */
	protected static Game game;
	protected static Path gameDir;

	protected static void start(final boolean singleplayer) throws Exception {
		// Each class gets a fresh temporary directory, so saved config files never reach another
		// class.
		gameDir = Files.createTempDirectory("kleenebuilds");
		game = Game.start(gameDir, singleplayer);
	}

	protected static class_2338 pos(final int x, final int y, final int z) {
		return new class_2338(x, y, z);
	}

	protected static String blockAt(final int x, final int y, final int z) {
		final String line = game.blocks(pos(x, y, z), pos(x, y, z)).get(0);
		// Block lines read "x y z id", and the id is the last word.
		return line.substring(line.lastIndexOf(' ') + 1);
	}

	/** Selects the box with rotten flesh in hand and opens the operation menu with B + C. */
	protected static void openMenu(final class_2338 corner1, final class_2338 corner2) throws Exception {
		// Null is reported as "screen: none", so the chord starts with no screen open.
		game.client.method_1507(null);
		game.hold("minecraft:rotten_flesh");
		game.attack(corner1);
		game.use(corner2);
		game.tick(1);
		game.keys("B", "C");
		// Draining the messages here means a caller's next shown() starts at the operation screen.
		game.shown();
	}

	protected static String screenText() {
		// The point -1,-1 lies outside the 854 x 480 screen, so no tooltip is drawn.
		return String.join("\n", game.screen(-1, -1));
	}

	/** What the open screen drew over its background, which must be drawn once, else it hides what came before it. */
	protected static List<String> drawnOverBackground() {
		final List<String> drawn = game.screen(-1, -1);
		assertEquals(1, Collections.frequency(drawn, BACKGROUND), "background drawn once");
		return drawn.subList(drawn.indexOf(BACKGROUND) + 1, drawn.size());
	}

	/** The open screen drew this text (a status message, a label, a row) where it can be seen. */
	protected static void assertDrawn(final String text) {
		// The closing quote makes this a whole-text match, not a prefix match.
		assertTrue(drawnOverBackground().stream().anyMatch(line -> line.startsWith("text \"" + text + "\"")), text);
	}

	protected static void assertDrawnAfterClick(final String button, final String text) {
		game.click(button);
		assertDrawn(text);
	}

	protected static class_437 screen() {
		return game.client.field_1755;
	}
}
