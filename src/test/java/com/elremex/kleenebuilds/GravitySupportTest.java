/*
 * Checks that supports are placed under floating sand, gravel and concrete powder in the
 * selection. It also checks how the default support block and the per-block overrides are
 * validated, used and kept. supports() reads only the even x positions at y 69, which are the
 * blocks under the test columns.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GravitySupportTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	/**
	 * Even x from 0 to 12 at y 69, with the namespace cut off. The odd columns hold no gravity
	 * block.
	 */
	private static List<String> supports() {
		return game.blocks(pos(0, 69, 0), pos(12, 69, 0)).stream()
				.filter(line -> Integer.parseInt(line.split(" ")[0]) % 2 == 0)
				.map(line -> line.substring(line.indexOf("minecraft:") + 10)).toList();
	}

	@Test
	void supportsGoUnderFloatingGravityBlocksAndTheSettingsAreKept() throws Exception {
		game.fill(pos(0, 70, 0), pos(0, 70, 0), "minecraft:sand");
		game.fill(pos(2, 70, 0), pos(2, 70, 0), "minecraft:gravel");
		game.fill(pos(4, 70, 0), pos(4, 70, 0), "minecraft:white_concrete_powder");
		game.fill(pos(6, 70, 0), pos(12, 71, 0), "minecraft:sand");
		game.fill(pos(7, 70, 0), pos(7, 71, 0), "minecraft:air");
		game.fill(pos(9, 70, 0), pos(11, 71, 0), "minecraft:air");
		game.fill(pos(8, 69, 0), pos(8, 69, 0), "minecraft:stone");
		game.fill(pos(10, 69, 0), pos(10, 69, 0), "minecraft:water");
		game.fill(pos(12, 69, 0), pos(12, 69, 0), "minecraft:short_grass");
		openMenu(pos(0, 70, 0), pos(12, 71, 0));
		game.click("Support Gravity Blocks");
		game.click("Execute");
		// 5 = the blocks under x 0, 2, 4, 6 and 12. x 8 already rests on stone, and x 10 has no
		// gravity block above its water.
		assertEquals(List.of("screen: Support Gravity Blocks", "[chat] Queued 5 gravity support block changes.", "screen: Kleene Builds"), game.shown());
		// Concrete powder gets the matching concrete rather than the default, and the short grass
		// under x 12 is replaced.
		assertEquals(List.of("stone", "stone", "white_concrete", "stone", "stone", "water", "stone"), supports());
		// The sand itself is left in place; the support goes beneath it.
		assertEquals("minecraft:sand", blockAt(6, 70, 0));

		game.click("Done");
		// Undoes the first run so the second starts from the same gaps.
		game.keys("LEFT_CONTROL", "LEFT");
		game.keys("B", "C");
		game.click("Support Gravity Blocks");
		// Field 0 is the default support block. Each of the three bad values draws its own
		// message.
		game.type(0, "minecraft:nope");
		game.click("Save Default");
		assertDrawn("Unknown default support block: minecraft:nope");
		game.type(0, "minecraft:sand");
		game.click("Save Default");
		assertDrawn("A support block cannot itself be a gravity block.");
		game.type(0, "minecraft:short_grass");
		game.click("Save Default");
		assertDrawn("minecraft:short_grass cannot provide stable support.");
		// Fields 3 and 4 hold a gravity block and the support used for it.
		game.type(3, "minecraft:stone");
		game.type(4, "minecraft:cobblestone");
		game.click("Add / Update");
		assertDrawn("minecraft:stone is not a gravity block.");
		game.type(3, "minecraft:gravel");
		game.click("Add / Update");
		// The String Preset sets the default to tripwire, as the reopened field shows below.
		game.click("String Preset");
		game.click("Execute");
		// Gravel now takes cobblestone from its override and powder still gets concrete, while the
		// other gaps get tripwire. x 8 and x 10 are unchanged.
		assertEquals(List.of("tripwire", "cobblestone", "white_concrete", "tripwire", "stone", "water", "tripwire"), supports());

		game.click("Support Gravity Blocks");
		final String reopened = screenText();
		assertTrue(reopened.contains("0: textfield \"minecraft:tripwire\""));
		assertTrue(reopened.contains("text \"minecraft:gravel  ->  minecraft:cobblestone\""));
	}

	@Test
	void nothingToSupportIsSaid() throws Exception {
		game.fill(pos(20, 70, 0), pos(21, 70, 0), "minecraft:stone");
		openMenu(pos(20, 70, 0), pos(21, 70, 0));
		game.click("Support Gravity Blocks");
		game.click("Execute");
		assertEquals("[chat] No floating gravity blocks needed support.", game.shown().get(1));
	}
}
