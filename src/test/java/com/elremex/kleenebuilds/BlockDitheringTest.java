/*
 * Drives the block dithering screen from the operation menu and checks the blocks it writes. With
 * automatic similarity on, density 100 and seed 5, each stone in a 6x6 floor becomes one of three
 * stone variants and the barrel stays. Undoing and running again with the kept settings gives the
 * same blocks, and Randomize replaces the seed. The second test turns similarity off, steps
 * through each validation message, checks that a palette entry decides what stone becomes, and
 * checks that the settings survive leaving the screen.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.class_342;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BlockDitheringTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	@Test
	void automaticSimilarityReplacesBlocksByTheNearestOfTheirGroupTheSameForTheSameSeed() throws Exception {
		game.fill(pos(0, 80, 0), pos(5, 80, 5), "minecraft:stone");
		game.fill(pos(0, 80, 0), pos(0, 80, 0), "minecraft:barrel");
		openMenu(pos(0, 80, 0), pos(5, 80, 5));
		game.click("Add Block Dithering");
		game.type(1, "100");
		game.type(2, "5");
		game.click("Execute");
		// 35 changes: the floor has 6 x 6 = 36 blocks, and the barrel at the corner is not
		// replaced, which leaves 36 - 1 = 35 at density 100.
		assertEquals(List.of("screen: Add Block Dithering", "[chat] Queued 35 dithering block changes.", "screen: Kleene Builds"), game.shown());
		final List<String> dithered = game.blocks(pos(0, 80, 0), pos(5, 80, 5));
		assertEquals("0 80 0 minecraft:barrel", dithered.get(0));
		// Entries 1 to 35 come after the barrel. Only their block IDs, the fourth field, are
		// compared, and as a set, so which variant lands on which block is not fixed here.
		assertEquals(Set.of("minecraft:cobblestone", "minecraft:mossy_cobblestone", "minecraft:smooth_stone"),
				Set.copyOf(dithered.subList(1, 36).stream().map(line -> line.split(" ")[3]).toList()));

		game.click("Done");
		// Ctrl + Left undoes the dithering and puts the stone back, so the rerun below starts from
		// the same floor.
		game.keys("LEFT_CONTROL", "LEFT");
		assertEquals("minecraft:stone", blockAt(1, 80, 0));
		game.keys("B", "C");
		game.click("Add Block Dithering");
		// Density and seed are not typed again because the screen reopens with the kept values, so
		// the same seed must reproduce the exact list.
		game.click("Execute");
		assertEquals(dithered, game.blocks(pos(0, 80, 0), pos(5, 80, 5)));

		game.click("Add Block Dithering");
		game.click("Randomize");
		// Child 2 is the seed field, the one typed with 5 above, and Randomize must put a
		// different value in it.
		assertNotEquals("5", ((class_342) screen().children().get(2)).getText());
	}

	@Test
	void customPaletteWinsAndIsCheckedAndKept() throws Exception {
		game.fill(pos(0, 90, 0), pos(3, 90, 0), "minecraft:stone");
		game.fill(pos(4, 90, 0), pos(4, 90, 0), "minecraft:dirt");
		openMenu(pos(0, 90, 0), pos(4, 90, 0));
		game.click("Add Block Dithering");
		// With similarity off, the palette entry added below is the only rule, so the dirt, which
		// has no entry, must stay.
		game.click("Automatic similarity: ON");
		// Fields 4, 5 and 6 hold source, replacement and weight. Each bad value must draw its own
		// message before the next one is corrected.
		game.type(4, "Bad Id!");
		game.click("Add");
		assertDrawn("Invalid source block ID.");
		game.type(4, "minecraft:nope");
		game.click("Add");
		assertDrawn("Unknown source block: minecraft:nope");
		game.type(4, "minecraft:stone");
		game.type(5, "minecraft:stone");
		game.click("Add");
		assertDrawn("Source and replacement blocks must be different.");
		game.type(5, "minecraft:andesite");
		game.type(6, "0");
		game.click("Add");
		assertDrawn("Weight must be greater than zero.");
		game.type(6, "2");
		game.click("Add");
		// A valid entry is listed as source → replacement, with its weight in brackets.
		assertDrawn("minecraft:stone → minecraft:andesite  (2)");

		game.type(1, "101");
		assertDrawnAfterClick("Execute", "Density must be between 0 and 100.");
		game.type(1, "ab");
		assertDrawnAfterClick("Execute", "Density must be a whole-number percentage from 0 to 100.");
		game.type(1, "100");
		game.type(2, "x");
		assertDrawnAfterClick("Execute", "Seed must be a valid whole number.");
		game.type(2, "1");
		game.click("Execute");
		// At density 100 all four stones become andesite, the one palette entry, and the dirt is
		// unchanged.
		assertEquals(List.of("0 90 0 minecraft:andesite", "1 90 0 minecraft:andesite", "2 90 0 minecraft:andesite",
				"3 90 0 minecraft:andesite", "4 90 0 minecraft:dirt"), game.blocks(pos(0, 90, 0), pos(4, 90, 0)));

		game.click("Add Block Dithering");
		game.type(1, "40");
		// Leaving with Back after typing 40 must still keep the density, and the toggle must
		// reopen OFF.
		game.click("Back");
		game.click("Add Block Dithering");
		final String reopened = screenText();
		assertTrue(reopened.contains("1: textfield \"40\""));
		assertTrue(reopened.contains("button \"Automatic similarity: OFF\""));
		// X removes the only palette entry, which leaves the empty-list message.
		game.click("X");
		assertDrawn("No custom palette entries defined.");
	}
}
