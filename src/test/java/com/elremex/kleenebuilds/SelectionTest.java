/*
 * Checks corner selection. With the selection item, attacking sets corner 1 and using sets corner
 * 2 without changing the block, while other items act as usual. The selection box is drawn only
 * while the item is held, and the selection is cleared by the next tick without the item, by a
 * dimension change and by leaving. Leaving also empties the action log. The tests run in order
 * because they share one world and one selection.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elremex.kleenebuilds.selection.AreaSelection;
import com.elremex.kleenebuilds.selection.SelectionManager;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.util.List;

import net.minecraft.class_1269;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SelectionTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	@Test
	@Order(1)
	void selectionItemSetsTheCornersWithoutBreakingOrUsingTheBlock() {
		game.fill(pos(0, 64, 0), pos(3, 64, 3), "minecraft:stone");
		game.hold("minecraft:rotten_flesh");
		game.tick(1);
		// With the item held, both calls return field_5814, and the stone stays. With the stick
		// below, they return field_5811.
		assertEquals(class_1269.field_5814, game.attack(pos(3, 64, 0)));
		assertEquals(class_1269.field_5814, game.use(pos(0, 64, 2)));
		assertEquals(List.of("[actionbar] Corner 1: 3, 64, 0", "[actionbar] Corner 2: 0, 64, 2"), game.shown());
		assertEquals("minecraft:stone", blockAt(3, 64, 0));
		final AreaSelection selection = SelectionManager.INSTANCE.getSelection();
		// min and max take the smaller and larger value on each axis, so corners 3,64,0 and 0,64,2
		// give 0,64,0 and 3,64,2.
		assertEquals(pos(0, 64, 0), selection.min());
		assertEquals(pos(3, 64, 2), selection.max());

		game.hold("minecraft:stick");
		assertEquals(class_1269.field_5811, game.attack(pos(1, 64, 1)));
		assertEquals(class_1269.field_5811, game.use(pos(2, 64, 2)));
		// With the stick, the attack breaks the block as usual and the selection is unchanged.
		assertEquals("minecraft:air", blockAt(1, 64, 1));
		assertEquals(selection, SelectionManager.INSTANCE.getSelection());

		// The next tick with another item in hand clears the selection.
		game.tick(1);
		assertFalse(SelectionManager.INSTANCE.hasCompleteSelection());
		assertNull(SelectionManager.INSTANCE.getSelection().corner1());
	}

	@Test
	@Order(2)
	void frameShowsTheLabelAndTheBoxesOnlyWhileTheItemIsHeld() {
		game.hold("minecraft:rotten_flesh");
		game.attack(pos(7, 72, 5));
		// With only corner 1 set, the frame holds the HUD label, plus a filled box and an outline
		// around that block, grown by 0.006 on each side.
		assertEquals(List.of(
				"hud kleenebuilds:area_selection_hud: text \"Kleene Builds Area Selection\" at 4,467 colour ffffffff",
				"world debug_filled_box: 24 vertices from 6.994 71.994 4.994 to 8.006 73.006 6.006 colours 1.00 0.15 0.15 0.12",
				"world lines: 24 vertices from 6.994 71.994 4.994 to 8.006 73.006 6.006 colours 1.00 0.15 0.15 1.00"), game.render());

		game.use(pos(5, 70, 6));
		final List<String> frame = game.render();
		// Seven entries with both corners set. The filled box over the whole selection is shrunk
		// by 0.002 and the outline is grown by 0.002, so x 5 to 8 becomes 5.002 to 7.998 and 4.998
		// to 8.002.
		assertEquals(7, frame.size());
		assertEquals("world debug_filled_box: 24 vertices from 5.002 70.002 5.002 to 7.998 72.998 6.998 colours 1.00 1.00 1.00 0.16", frame.get(1));
		assertEquals("world lines: 24 vertices from 4.998 69.998 4.998 to 8.002 73.002 7.002 colours "
				+ "1.00 0.15 0.15 0.95, 0.20 1.00 0.20 0.95, 0.25 0.45 1.00 0.95", frame.get(2));
		// The last entry outlines the block at corner 2, 5,70,6, grown by 0.006.
		assertTrue(frame.get(6).startsWith("world lines: 24 vertices from 4.994 69.994 5.994 to 6.006 71.006 7.006"));

		game.hold("minecraft:stick");
		// Without the item, nothing is rendered.
		assertEquals(List.of(), game.render());
	}

	@Test
	@Order(3)
	void changingDimensionAndLeavingClearTheSelectionAndLeavingTheHistory() throws Exception {
		game.fill(pos(0, 80, 0), pos(0, 80, 0), "minecraft:stone");
		openMenu(pos(0, 80, 0), pos(1, 80, 0));
		game.click("Delete Corner Blocks");
		game.click("Done");
		assertEquals(1, WorldEditService.actionLogSnapshot().size());

		// Switching dimension clears both corners.
		game.dimension("minecraft:the_nether");
		assertFalse(SelectionManager.INSTANCE.getSelection().isComplete());
		assertNull(SelectionManager.INSTANCE.getSelection().corner1());

		game.attack(pos(0, 70, 0));
		// A corner set in the nether is cleared by leaving, which also empties the action log.
		game.leave();
		assertNull(SelectionManager.INSTANCE.getSelection().corner1());
		assertEquals(List.of(), WorldEditService.actionLogSnapshot());
	}
}
