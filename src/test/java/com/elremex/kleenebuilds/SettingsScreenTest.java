/*
 * Checks the settings screen: recording a key chord, cancelling with Escape, rejecting a single
 * key, resetting with presets, and saving a selection item. Each change takes effect in the game
 * at once. The tests run in order because the first leaves the operation chord at B + C for the
 * second.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elremex.kleenebuilds.selection.SelectionManager;

import java.util.List;

import net.minecraft.class_1269;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsScreenTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	@Test
	@Order(1)
	void recordedKeybindsAreSavedAndWorkInTheGameAtOnce() throws Exception {
		openMenu(pos(0, 64, 0), pos(1, 64, 0));
		game.click("Settings");
		// Clicking a keybind button starts recording, and the next chord pressed is saved.
		game.click("Operation menu: B + C");
		assertTrue(screenText().contains("button \"Operation menu: Recording...\""));
		game.keys("B", "V");
		assertDrawn("Operation menu saved: B + V");
		game.click("Undo: Ctrl + Left");
		// Escape while recording cancels and keeps the old undo keybind.
		game.keys("ESCAPE");
		assertDrawn("Keybind change cancelled.");
		assertTrue(screenText().contains("button \"Undo: Ctrl + Left\""));
		game.click("Operation menu: B + V");
		// A single key is rejected, and Escape then cancels this recording.
		game.keys("B");
		assertDrawn("Keep the first key held while pressing at least one more key.");
		game.keys("ESCAPE");

		game.click("Back");
		game.click("Done");
		// The old chord no longer opens the menu, and the recorded one does.
		game.keys("B", "C");
		assertNull(screen());
		game.keys("B", "V");
		assertEquals("Kleene Builds", screen().getTitle().getString());

		game.click("Settings");
		game.click("B + C Preset");
		assertDrawn("Operation-menu keybind reset to B + C.");
		game.click("Redo: Ctrl + Right");
		game.keys("LEFT_CONTROL", "Y");
		assertDrawn("Redo saved: Ctrl + Y");
		game.click("Ctrl + Right Preset");
		assertDrawn("Redo keybind reset to Ctrl + Right.");
		// The two presets leave both buttons with their preset labels.
		assertTrue(screenText().contains("button \"Operation menu: B + C\""));
		assertTrue(screenText().contains("button \"Redo: Ctrl + Right\""));
	}

	@Test
	@Order(2)
	void aSavedSelectionItemReplacesRottenFlesh() throws Exception {
		game.fill(pos(0, 64, 0), pos(1, 64, 0), "minecraft:stone");
		openMenu(pos(0, 64, 0), pos(1, 64, 0));
		game.click("Settings");
		// An invalid ID, air and an unknown item each draw the same message.
		for (String item : List.of("Bad Id!", "minecraft:air", "minecraft:nope")) {
			game.type(0, item);
			game.click("Save");
			assertDrawn("Unknown or unusable item: " + item);
		}
		game.type(0, "minecraft:stick");
		// The preset only fills the field; Save then stores rotten flesh.
		game.click("Rotten Flesh Preset");
		assertTrue(screenText().contains("0: textfield \"minecraft:rotten_flesh\""));
		game.click("Save");
		assertDrawn("Selection item saved.");

		// Saving a different item closes the screen and clears the selection.
		game.type(0, "minecraft:stick");
		game.click("Save");
		assertNull(screen());
		assertFalse(SelectionManager.INSTANCE.hasCompleteSelection());
		game.shown();
		// Rotten flesh no longer selects, so the attack breaks the block, while the stick now sets
		// corner 1.
		assertEquals(class_1269.field_5811, game.attack(pos(0, 64, 0)));
		assertEquals("minecraft:air", blockAt(0, 64, 0));
		game.hold("minecraft:stick");
		assertEquals(class_1269.field_5814, game.attack(pos(1, 64, 0)));
		assertEquals(List.of("[actionbar] Corner 1: 1, 64, 0"), game.shown());
	}
}
