/*
 * Writes a settings file before the game starts, then checks what is read from it and what is
 * written back after a change in the settings screen.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elremex.kleenebuilds.settings.KleeneBuildsSettings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Game;

class SettingsPersistenceTest extends GameTest {
	private static Path settingsFile;

	@BeforeAll
	static void startGameWithSavedSettings() throws Exception {
		// The game directory is set up here, rather than through start, so the file exists before
		// the game reads it.
		gameDir = Files.createTempDirectory("kleenebuilds");
		settingsFile = gameDir.resolve("config/kleenebuilds/settings.json");
		Files.createDirectories(settingsFile.getParent());
		// Separate hold and press keys, an undo list with a single code, and a two-code redo list.
		Files.writeString(settingsFile, "{\"selectionItem\": \"minecraft:stick\", \"operationMenuHoldKey\": 66, "
				+ "\"operationMenuPressKey\": 86, \"undoKeybind\": [999], \"redoKeybind\": [341, 89]}");
		game = Game.start(gameDir, true);
	}

	@Test
	void settingsAreReadAtStartAndWrittenOnEachChange() throws Exception {
		final KleeneBuildsSettings settings = KleeneBuildsSettings.INSTANCE;
		assertEquals("minecraft:stick", settings.selectionItemId().toString());
		// The hold and press keys are read as one two-key chord.
		assertArrayEquals(new int[] {66, 86}, settings.operationMenuKeybind());
		// The one-code undo list is not kept; the settings report the pair 341, 263 instead.
		assertArrayEquals(new int[] {341, 263}, settings.undoKeybind());
		assertArrayEquals(new int[] {341, 89}, settings.redoKeybind());

		game.hold("minecraft:stick");
		game.attack(pos(0, 64, 0));
		game.use(pos(1, 64, 0));
		// The chord from the file opens the menu, with the stick having selected the two corners.
		game.keys("B", "V");
		game.click("Settings");
		game.click("B + C Preset");
		// The preset writes the file at once. The chord is saved under operationMenuKeybind, and
		// the item and redo list are written back unchanged.
		final JsonObject saved = JsonParser.parseString(Files.readString(settingsFile)).getAsJsonObject();
		assertEquals("minecraft:stick", saved.get("selectionItem").getAsString());
		assertEquals("[66,67]", saved.get("operationMenuKeybind").toString());
		assertEquals("[341,89]", saved.get("redoKeybind").toString());
	}
}
