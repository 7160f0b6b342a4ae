/*
 * Exercises the gradient screen: blocks in the selection whose IDs are listed in field 0 are
 * replaced by blocks blended from a start block, through optional intermediate stops, to an end
 * block along a chosen direction, and other blocks stay. The first test steps through the
 * validation messages, checks the ends and a stop at 50%, checks that reversing the direction
 * flips the line, and checks that the settings survive reopening. The second test checks the label
 * tooltips and the scrolling of the stop rows.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GradientApplicationTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	/**
	 * Block IDs from x 0 to 10 at y 90, with the first ten characters (the namespace prefix) cut
	 * off.
	 */
	private static List<String> line() {
		return game.blocks(pos(0, 90, 0), pos(10, 90, 0)).stream().map(line -> line.split(" ")[3].substring(10)).toList();
	}

	@Test
	@Order(1)
	void sourceBlocksBecomeAGradientThroughItsStopsAlongTheDirection() throws Exception {
		game.fill(pos(0, 90, 0), pos(10, 90, 0), "minecraft:stone");
		// The dirt at x 3 is not a source block, so the gradient must leave it as it is.
		game.fill(pos(3, 90, 0), pos(3, 90, 0), "minecraft:dirt");
		openMenu(pos(0, 90, 0), pos(10, 90, 0));
		game.click("Gradient Application");
		assertDrawnAfterClick("Execute", "Define at least one source block.");
		game.type(0, "minecraft:stone, minecraft:nope");
		assertDrawnAfterClick("Execute", "Unknown source block: minecraft:nope");
		game.type(0, "minecraft:stone");
		game.type(2, "101");
		assertDrawnAfterClick("Execute", "Transition softness must be between 0 and 100.");
		// Softness 0 is the lowest allowed value, and with it the two ends are asserted to be
		// exactly the start and end blocks.
		game.type(2, "0");
		game.type(6, "minecraft:nope");
		assertDrawnAfterClick("Execute", "Unknown start block: minecraft:nope");
		// Fields 6 and 11 hold the start and end blocks.
		game.type(6, "minecraft:white_concrete");
		game.type(11, "minecraft:black_concrete");
		game.click("Execute");
		final List<String> gradient = line();
		assertEquals("white_concrete", gradient.get(0));
		assertEquals("dirt", gradient.get(3));
		assertEquals("black_concrete", gradient.get(10));
		// At least five distinct IDs across 11 blocks means the two ends, the dirt and at least
		// two blended blocks between them.
		assertTrue(gradient.stream().distinct().count() >= 5, gradient.toString());

		game.click("Gradient Application");
		// Fields 7 and 8 hold a stop's percentage and block. Both 0 and a non-number are rejected.
		game.type(7, "0");
		game.type(8, "minecraft:red_wool");
		assertDrawnAfterClick("Add / Update", "Intermediate stops must be strictly between 0% and 100%.");
		game.type(7, "ab");
		assertDrawnAfterClick("Add / Update", "Intermediate stop percentage must be a whole number from 1 to 99.");
		game.type(7, "50");
		game.type(8, "minecraft:red_wool");
		game.click("Add / Update");
		// Each click advances from the label shown, so after the seventh click, on Left → Right,
		// the direction is Right → Left. That is why black is now at x 0 and white at x 10.
		game.click("Direction: Left → Right");
		game.click("Direction: Right → Left");
		game.click("Direction: Bottom → Top");
		game.click("Direction: Top → Bottom");
		game.click("Direction: Front → Back");
		game.click("Direction: Back → Front");
		game.click("Direction: Left → Right");
		// The line is reset to stone because the first run replaced every source block.
		game.fill(pos(0, 90, 0), pos(10, 90, 0), "minecraft:stone");
		game.click("Execute");
		// Red wool, the 50% stop, sits on the middle block, x 5.
		assertEquals(List.of("black_concrete", "red_wool", "white_concrete"),
				List.of(line().get(0), line().get(5), line().get(10)));

		game.click("Gradient Application");
		// X removes the only stop.
		game.click("X");
		assertDrawn("No intermediate stops defined.");
		game.type(2, "20");
		game.click("Back");
		// The new selection runs along z and is one block wide in x, so along the kept direction
		// it spans a single block.
		openMenu(pos(0, 90, 0), pos(0, 90, 3));
		game.click("Gradient Application");
		assertTrue(screenText().contains("0: textfield \"minecraft:stone\""));
		assertTrue(screenText().contains("2: textfield \"20\""));
		// Takes the pending messages so that only the chat line from Execute is compared.
		game.shown();
		game.click("Execute");
		assertEquals(List.of("[chat] The selection must span at least two blocks along the gradient direction."), game.shown());
	}

	@Test
	@Order(2)
	void rowsScrollAndLabelsShowTheirTooltips() throws Exception {
		openMenu(pos(0, 100, 0), pos(5, 100, 0));
		game.click("Gradient Application");
		// With a mouse position, the screen is drawn with the mouse there, which shows the hover
		// text of the sources label and the softness label.
		assertTrue(String.join("\n", game.screen(180, 38)).contains("tooltip at 180,38: Only these block types in the selected area"));
		assertTrue(String.join("\n", game.screen(370, 75)).contains("tooltip at 370,75: Controls how broad and randomized the transition"));
		// After nine stops, 10% to 90%, child 5 has field_22764 set. One scroll step clears it and
		// moves the Add / Update button to 589,152.
		for (int percent = 10; percent < 100; percent += 10) {
			game.type(7, Integer.toString(percent));
			game.type(8, "minecraft:andesite");
			game.click("Add / Update");
		}
		assertTrue(screen().children().get(5).field_22764);
		game.scroll(-1);
		assertFalse(screen().children().get(5).field_22764);
		assertTrue(screenText().contains("button \"Add / Update\" at 589,152"));
	}
}
