/*
 * Checks the glass spawnproofer from the operation menu: it places stained glass one block above
 * each qualifying floor block, coloured after the floor by default, and only reports in chat when
 * nothing qualifies. The tests run in a fixed order because they share one world. The last one
 * changes settings, which are written to a config file and shown again when the screen reopens.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlassSpawnprooferTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	@Test
	@Order(1)
	void glassGoesAboveEverySpawnableFloorInTheFloorsColour() throws Exception {
		game.fill(pos(0, 64, 0), pos(1, 64, 0), "minecraft:grass_block");
		game.fill(pos(3, 64, 0), pos(4, 64, 0), "minecraft:sand");
		game.fill(pos(6, 64, 0), pos(6, 64, 0), "minecraft:glass");
		game.fill(pos(8, 64, 0), pos(14, 64, 0), "minecraft:stone");
		// Above the stone floor: the short grass at x 8 is overwritten with glass and the water at
		// x 10 is left alone. The stone at y 66 leaves x 12 only one block of air, so it gets no
		// glass. The light at y 66 does not stop glass at x 14.
		game.fill(pos(8, 65, 0), pos(8, 65, 0), "minecraft:short_grass");
		game.fill(pos(10, 65, 0), pos(10, 65, 0), "minecraft:water");
		game.fill(pos(12, 66, 0), pos(12, 66, 0), "minecraft:stone");
		game.fill(pos(14, 66, 0), pos(14, 66, 0), "minecraft:light");
		openMenu(pos(0, 64, 0), pos(14, 64, 0));
		game.click("Glass Spawnproofer");
		game.click("Execute");
		// 9 = two grass, two sand and five stone columns (x 8, 9, 11, 13, 14). The glass floor at
		// x 6 and the columns with no floor get nothing.
		assertEquals(List.of("screen: Glass Spawnproofer", "[chat] Queued 9 stained-glass block changes.", "screen: Kleene Builds"), game.shown());
		// Each entry at y 65 is reduced to its colour name: grass gives lime, sand gives white and
		// stone gives gray.
		assertEquals(List.of("lime", "lime", "air", "white", "white", "air", "air", "air", "gray", "gray", "water", "gray", "air", "gray", "gray"),
				game.blocks(pos(0, 65, 0), pos(14, 65, 0)).stream()
						.map(line -> line.substring(line.indexOf("minecraft:") + 10).replace("_stained_glass", "")).toList());
	}

	@Test
	@Order(3)
	void customMappingWinsOverTheDefaultColourAndTheSettingsAreKept() throws Exception {
		game.fill(pos(0, 70, 0), pos(0, 70, 0), "minecraft:grass_block");
		game.fill(pos(2, 70, 0), pos(2, 70, 0), "minecraft:sand");
		openMenu(pos(0, 70, 0), pos(2, 70, 0));
		game.click("Glass Spawnproofer");
		// With auto-match off and the default cycled from White to Orange, the grass, which has no
		// mapping, must get orange.
		game.click("Auto-match floor color: ON");
		game.click("Default glass color: White");
		game.type(2, "Bad Id!");
		game.click("Add / Update");
		assertDrawn("Invalid block ID.");
		game.type(2, "minecraft:nope");
		game.click("Add / Update");
		assertDrawn("Unknown block: minecraft:nope");
		game.type(2, "minecraft:sand");
		// The colour button advances from the label it shows, so these two clicks go White to
		// Orange to Magenta, as the message below confirms.
		game.click("Glass: White");
		game.click("Glass: Orange");
		game.click("Add / Update");
		assertDrawn("Mapped minecraft:sand to Magenta stained glass.");
		game.click("Execute");
		// The grass takes the orange default and the sand its mapped magenta. x 1 has no floor
		// block.
		assertEquals(List.of("0 71 0 minecraft:orange_stained_glass", "1 71 0 minecraft:air", "2 71 0 minecraft:magenta_stained_glass"),
				game.blocks(pos(0, 71, 0), pos(2, 71, 0)));
		assertTrue(Files.isRegularFile(gameDir.resolve("config/kleenebuilds/glass_spawnproofer.json")));

		game.click("Glass Spawnproofer");
		final String reopened = screenText();
		assertTrue(reopened.contains("button \"Auto-match floor color: OFF\""));
		assertTrue(reopened.contains("button \"Default glass color: Orange\""));
		assertTrue(reopened.contains("text \"minecraft:sand\""));
		// Clicking the mapping row's colour button advances it from Magenta to Light Blue.
		game.click("Magenta");
		assertTrue(screenText().contains("button \"Light Blue\""));
		// X deletes the sand mapping, so the list is empty before five new mappings are added.
		game.click("X");
		assertDrawn("No custom mappings defined.");
		for (String block : List.of("stone", "dirt", "gravel", "glass", "sand")) {
			game.type(2, "minecraft:" + block);
			game.click("Add / Update");
		}
		// Five mappings need two pages, so a page holds fewer than five, and stone is expected on
		// the second page.
		assertDrawn("Page 1 / 2");
		game.click(">");
		assertTrue(screenText().contains("text \"minecraft:stone\" at 217,168"));
	}

	@Test
	@Order(2)
	void nothingToSpawnproofIsSaid() throws Exception {
		game.fill(pos(20, 70, 0), pos(21, 70, 0), "minecraft:glass");
		openMenu(pos(20, 70, 0), pos(21, 70, 0));
		game.click("Glass Spawnproofer");
		game.click("Execute");
		assertEquals("[chat] No eligible spawnable spaces were found.", game.shown().get(1));
	}
}
