/*
 * Checks the key chords. B then C opens the operation menu only when both corners are selected and
 * only in that order, and it leaves an already open screen in place. Ctrl + Left and Ctrl + Right
 * undo and redo the latest recorded action and report a count.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elremex.kleenebuilds.screen.OperationSelectionScreen;

import java.util.List;

import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeybindTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	@Test
	void chordOpensTheOperationMenuOnlyWithACompleteSelectionAndInOrder() throws Exception {
		game.hold("minecraft:stick");
		game.tick(1);
		// With a stick held and no selection, the chord gives an action-bar hint and opens no
		// screen.
		game.keys("B", "C");
		assertEquals(List.of("[actionbar] Select two corners before opening operations."), game.shown());
		assertNull(screen());

		game.hold("minecraft:rotten_flesh");
		game.attack(pos(0, 64, 0));
		game.use(pos(1, 65, 2));
		// C before B is the wrong order and opens nothing.
		game.keys("C", "B");
		assertNull(screen());

		game.keys("B", "C");
		assertTrue(screen() instanceof OperationSelectionScreen);
		// Corners 0,64,0 and 1,65,2 span 2 x 2 x 3 = 12 blocks.
		assertTrue(drawnOverBackground().containsAll(List.of("text \"Kleene Builds\" at 388,20 colour ffffff",
				"text \"Selection: 12 blocks\" at 367,35 colour a0a0a0")));
		assertEquals(List.of("Glass Spawnproofer", "Support Gravity Blocks", "Add Block Dithering", "Gradient Application",
				"Delete Corner Blocks", "Settings", "Action Log", "Done"),
				screen().children().stream().map(widget -> widget.getMessage().getString()).toList());

		game.click("Settings");
		final class_437 settings = screen();
		game.keys("B", "C");
		// The chord pressed while Settings is open must leave that same screen object in place.
		assertSame(settings, screen());
		// Closes the screen so later input starts with no screen open.
		game.client.method_1507(null);
	}

	@Test
	void undoAndRedoKeysPutBackAndReapplyTheLatestAction() throws Exception {
		game.fill(pos(10, 64, 10), pos(12, 64, 10), "minecraft:stone");
		openMenu(pos(10, 64, 10), pos(12, 64, 10));
		// Deletes both stone corner blocks, which is the 2 in the undo and redo messages.
		game.click("Delete Corner Blocks");
		game.click("Done");
		assertEquals("minecraft:air", blockAt(10, 64, 10));
		game.shown();

		game.keys("LEFT_CONTROL", "LEFT");
		assertEquals(List.of("[actionbar] Undid 2 Kleene Builds block changes."), game.shown());
		assertEquals("minecraft:stone", blockAt(10, 64, 10));
		assertEquals("minecraft:stone", blockAt(12, 64, 10));

		game.keys("LEFT_CONTROL", "RIGHT");
		assertEquals(List.of("[actionbar] Redid 2 Kleene Builds block changes."), game.shown());
		assertEquals("minecraft:air", blockAt(12, 64, 10));

		// A block changed by other means since the redo is left alone: the undo restores only x
		// 12, reports one change in the singular, and keeps the dirt.
		game.fill(pos(10, 64, 10), pos(10, 64, 10), "minecraft:dirt");
		game.keys("LEFT_CONTROL", "LEFT");
		assertEquals(List.of("[actionbar] Undid 1 Kleene Builds block change."), game.shown());
		assertEquals("minecraft:dirt", blockAt(10, 64, 10));
		assertEquals("minecraft:stone", blockAt(12, 64, 10));

		// The only recorded action is already undone, so another undo reports nothing to undo.
		game.keys("LEFT_CONTROL", "LEFT");
		assertEquals(List.of("[actionbar] Nothing from Kleene Builds to undo."), game.shown());
	}
}
