/*
 * Checks the operation menu's navigation and checks that Delete Corner Blocks records one log
 * entry with the selection box and the number of changed blocks. It also checks that the action
 * log pages, undoes and redoes its entries. The tests run in order because each one's log entries
 * carry into the next.
 */
package com.elremex.kleenebuilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elremex.kleenebuilds.world.EditTransaction;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OperationMenuTest extends GameTest {
	@BeforeAll
	static void startGame() throws Exception {
		start(true);
	}

	@Test
	@Order(1)
	void menuButtonsLeadToTheirScreensAndBack() throws Exception {
		openMenu(pos(0, 64, 0), pos(1, 64, 0));
		game.click("Action Log");
		assertDrawn("No Kleene Builds actions have been recorded this session.");
		game.click("Back");
		assertEquals("Kleene Builds", screen().getTitle().getString());
		game.click("Settings");
		assertEquals("Kleene Builds Settings", screen().getTitle().getString());
		game.click("Back");
		game.click("Done");
		assertNull(screen());
		game.keys("B", "C");
		game.keys("ESCAPE");
		// Every screen switch, including closing with Done and with Escape, is reported in order.
		assertEquals(List.of("screen: Action Log", "screen: Kleene Builds", "screen: Kleene Builds Settings",
				"screen: Kleene Builds", "screen: none", "screen: Kleene Builds", "screen: none"), game.shown());
	}

	@Test
	@Order(2)
	void deleteCornerBlocksRecordsTheBlocksItChanged() throws Exception {
		game.fill(pos(0, 64, 0), pos(0, 64, 0), "minecraft:stone");
		// Of the two corners, only 0,64,0 holds a block, so the log entry counts one change.
		openMenu(pos(0, 64, 0), pos(2, 66, 1));
		game.click("Delete Corner Blocks");
		assertEquals("minecraft:air", blockAt(0, 64, 0));
		final List<EditTransaction> log = WorldEditService.actionLogSnapshot();
		assertEquals(1, log.size());
		assertEquals("Delete Corner Blocks", log.get(0).operationName());
		assertEquals(pos(0, 64, 0), log.get(0).selectionMin());
		assertEquals(pos(2, 66, 1), log.get(0).selectionMax());
		assertEquals(1, log.get(0).changedBlockCount());

		// Running again with both corners already air changes nothing and adds no log entry.
		game.click("Delete Corner Blocks");
		assertEquals(1, WorldEditService.actionLogSnapshot().size());
	}

	@Test
	@Order(3)
	void actionLogUndoesRedoesAndPagesItsActions() {
		// Seven more entries, each deleting freshly placed planks, make eight in all, which spills
		// onto a second page.
		for (int action = 0; action < 7; action++) {
			game.fill(pos(0, 64, 0), pos(0, 64, 0), "minecraft:oak_planks");
			game.click("Delete Corner Blocks");
		}
		game.click("Action Log");
		final String firstPage = screenText();
		// Each row shows the operation, the box corners and the changed count, and the first row
		// is drawn at 20,52.
		assertTrue(firstPage.contains(": Delete Corner Blocks from 0 64 0 to 2 66 1\" at 20,52"));
		assertTrue(firstPage.contains("text \"Changed 1 block\" at 20,67"));
		assertTrue(firstPage.contains("text \"1 / 2\""));
		// On the first page, the previous-page button is drawn inactive.
		assertTrue(firstPage.contains("button \"<\" at 343,446 size 40x20 inactive"));

		// Child 0 undoes the first entry and puts the planks back. After that, child 0 has
		// field_22763 false and child 1 has it true, and clicking child 1 redoes the entry.
		game.click(0);
		assertEquals("minecraft:oak_planks", blockAt(0, 64, 0));
		assertFalse(screen().children().get(0).field_22763);
		assertTrue(screen().children().get(1).field_22763);
		game.click(1);
		assertEquals("minecraft:air", blockAt(0, 64, 0));
		assertTrue(screen().children().get(0).field_22763);

		game.click(">");
		assertDrawn("2 / 2");
		// The second page has one Undo/Redo pair, so the first page held seven of the eight
		// entries.
		assertEquals(List.of("Undo", "Redo", "<", ">", "Back"), screen().children().stream().map(widget -> widget.getMessage().getString()).toList());
		game.click("Back");
		assertEquals("Kleene Builds", screen().getTitle().getString());
	}
}
