/*
 * Lists the session's recorded edit transactions from WorldEditService in pages, each row showing
 * a timestamped heading, a changed-block count and Undo/Redo buttons. Setup takes a snapshot of
 * the log, clamps the current page and creates buttons only for that page's rows. It records each
 * button pair in actionButtons, so updateButtonStates can toggle them from canUndo/canRedo
 * whenever method_25393 runs. Rendering takes a fresh snapshot and walks the same row range with
 * the same 48-pixel spacing, so text lines up with the buttons as long as the log hasn't changed.
 * Undo, redo and page changes all end in refresh.
 */
package com.elremex.kleenebuilds.screen;

import com.elremex.kleenebuilds.world.EditTransaction;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class ActionLogScreen extends class_437 {
	/**
	 * A fixed English locale keeps month abbreviations independent of the system locale.
	 */
	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("MMM d yyyy HH:mm", Locale.ENGLISH);
	private static final int ROW_HEIGHT = 48;

	private final class_437 parent;
	/**
	 * Holds only the visible page's buttons, each paired with its transaction; it is cleared at
	 * each setup so stale buttons stop being updated.
	 */
	private final List<ActionButtons> actionButtons = new ArrayList<>();
	/**
	 * Zero-based page index that survives setups and is clamped there, so a shrinking log or a
	 * smaller window pulls it back into range.
	 */
	private int page;
	private int pageCount = 1;

	public ActionLogScreen(class_437 parent) {
		super(class_2561.method_43470("Action Log"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		this.actionButtons.clear();
		List<EditTransaction> actions = WorldEditService.actionLogSnapshot();
		int rowsPerPage = this.rowsPerPage();
		// Ceiling division: 7 actions at 3 rows per page gives (7 + 2) / 3 = 3 pages, and an empty
		// log still counts as one page.
		this.pageCount = Math.max(1, (actions.size() + rowsPerPage - 1) / rowsPerPage);
		this.page = Math.max(0, Math.min(this.page, this.pageCount - 1));
		int start = this.page * rowsPerPage;
		int end = Math.min(actions.size(), start + rowsPerPage);
		int buttonWidth = 58;
		int gap = 6;
		// Right-aligns both buttons with a 20-pixel margin: on a 400-wide screen, 400 - 20 - 116 -
		// 6 = 258, so Undo spans 258–316 and Redo spans 322–380.
		int buttonX = this.field_22789 - 20 - buttonWidth * 2 - gap;
		int y = 52;

		for (int i = start; i < end; ++i) {
			EditTransaction action = actions.get(i);
			// The lambdas capture action.id(), so the service is told which transaction to act on
			// by id rather than by row position; refresh is passed along as the callback.
			class_4185 undo = this.method_37063(class_4185.method_46430(class_2561.method_43470("Undo"), button -> WorldEditService.undoAction(this.field_22787, action.id(), this::refresh)).method_46434(buttonX, y + 9, buttonWidth, 20).method_46431());
			class_4185 redo = this.method_37063(class_4185.method_46430(class_2561.method_43470("Redo"), button -> WorldEditService.redoAction(this.field_22787, action.id(), this::refresh)).method_46434(buttonX + buttonWidth + gap, y + 9, buttonWidth, 20).method_46431());
			this.actionButtons.add(new ActionButtons(action, undo, redo));
			y += ROW_HEIGHT;
		}

		int footerY = this.field_22790 - 34;
		if (this.pageCount > 1) {
			this.method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> {
				this.page = Math.max(0, this.page - 1);
				this.refresh();
			}).method_46434(this.field_22789 / 2 - 84, footerY, 40, 20).method_46431()).field_22763 = this.page > 0;
			this.method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> {
				this.page = Math.min(this.pageCount - 1, this.page + 1);
				this.refresh();
			}).method_46434(this.field_22789 / 2 + 44, footerY, 40, 20).method_46431()).field_22763 = this.page < this.pageCount - 1;
		}

		// Back sits centred between the arrows: it spans width/2 - 40 to width/2 + 40, while the
		// arrows span -84 to -44 and +44 to +84.
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> this.method_25419()).method_46434(this.field_22789 / 2 - 40, footerY, 80, 20).method_46431());
		// Sets the initial undo/redo states immediately rather than waiting for the next
		// method_25393 call.
		this.updateButtonStates();
	}

	@Override
	public void method_25393() {
		this.updateButtonStates();
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
		List<EditTransaction> actions = WorldEditService.actionLogSnapshot();
		if (actions.isEmpty()) {
			context.method_27534(this.field_22793, class_2561.method_43470("No Kleene Builds actions have been recorded this session."), this.field_22789 / 2, 58, 0xA0A0A0);
		} else {
			int rowsPerPage = this.rowsPerPage();
			// Clamped to the list size because this snapshot may be shorter than the one used for
			// the buttons; in that case the loop draws nothing instead of indexing past the end.
			int start = Math.min(this.page * rowsPerPage, actions.size());
			int end = Math.min(actions.size(), start + rowsPerPage);
			int y = 52;
			// Leaves 168 pixels on the right for the buttons, with a floor of 120 so narrow
			// windows still show some text.
			int textRight = Math.max(120, this.field_22789 - 168);

			for (int i = start; i < end; ++i) {
				EditTransaction action = actions.get(i);
				String heading = this.formatHeading(action);
				context.method_27535(this.field_22793, this.trimToWidth(heading, textRight - 20), 20, y, 0xFFFFFF);
				// Pluralises the count: 1 gives "Changed 1 block", while 0 or 5 give "blocks".
				context.method_27535(this.field_22793, class_2561.method_43470("Changed " + action.changedBlockCount() + " block" + (action.changedBlockCount() == 1 ? "" : "s")), 20, y + 15, 0xA0A0A0);
				y += ROW_HEIGHT;
			}
		}

		if (this.pageCount > 1) {
			// The indicator is one-based: page 0 of 3 shows "1 / 3".
			context.method_27534(this.field_22793, class_2561.method_43470((this.page + 1) + " / " + this.pageCount), this.field_22789 / 2, this.field_22790 - 52, 0xA0A0A0);
		}
	}

	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	private void updateButtonStates() {
		for (ActionButtons buttons : this.actionButtons) {
			buttons.undo().field_22763 = buttons.action().canUndo();
			buttons.redo().field_22763 = buttons.action().canRedo();
		}
	}

	private void refresh() {
		if (this.field_22787 != null) {
			// Nothing is rebuilt while the screen has no client reference.
			this.method_41843();
		}
	}

	// Space above and below the rows is kept for the title and the footer buttons.
	private int rowsPerPage() {
		// With a height of 250, (250 - 110) / 48 = 2 rows; heights below 158 still get one row.
		return Math.max(1, (this.field_22790 - 110) / ROW_HEIGHT);
	}

	private String formatHeading(EditTransaction action) {
		return TIME_FORMAT.format(action.timestamp()) + ": " + action.operationName() + " from " + formatPos(action.selectionMin()) + " to " + formatPos(action.selectionMax());
	}

	private static String formatPos(class_2338 pos) {
		return pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260();
	}

	private class_2561 trimToWidth(String value, int maxWidth) {
		if (this.field_22793.method_1727(value) <= maxWidth) {
			return class_2561.method_43470(value);
		} else {
			String ellipsis = "...";
			// Reserves room for the ellipsis so that the trimmed text plus "..." fits in maxWidth;
			// the zero clamp makes a tiny maxWidth yield just "...".
			int available = Math.max(0, maxWidth - this.field_22793.method_1727(ellipsis));
			String trimmed = this.field_22793.method_27523(value, available);
			return class_2561.method_43470(trimmed + ellipsis);
		}
	}

	private record ActionButtons(EditTransaction action, class_4185 undo, class_4185 redo) {
	}
}
