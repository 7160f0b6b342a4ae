/*
 * Builds an editor for the glass spawnproofer settings. It loads a GlassSpawnprooferSettings and
 * copies its auto-match flag, default color and custom block-to-color mappings into local fields,
 * then lays out buttons that edit those copies. Most edits are written back to settings and saved
 * at once. execute() first syncs every local field, then runs the operation with
 * settings.toConfig(). method_25426 and method_25394 each recompute the same layout from autoMatch
 * and page, and mappings are listed sorted by id string, four per page.
 */
package com.elremex.kleenebuilds.screen.glassspawnproofer;

import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationResult;
import com.elremex.kleenebuilds.operation.glassspawnproofer.GlassSpawnprooferOperation;
import com.elremex.kleenebuilds.operation.glassspawnproofer.GlassSpawnprooferSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1767;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public final class GlassSpawnprooferScreen extends class_437 {
	/**
	 * Rows of mappings per page. method_25426, method_25394, pageFor and pageCount all divide by
	 * it, so they agree on which entries each page holds.
	 */
	private static final int PAGE_SIZE = 4;

	private final class_437 parent;
	private final OperationContext context;
	private final GlassSpawnprooferOperation operation;
	private final GlassSpawnprooferSettings settings;
	/**
	 * Local working copy of the mappings. Insertion order never shows, because both display loops
	 * go through sortedMappings.
	 */
	private final Map<class_2960, class_1767> customMappings = new LinkedHashMap<>();

	private boolean autoMatch;
	private class_1767 defaultColor;
	/**
	 * Color used by the next Add / Update. It is never written to settings, so each new screen
	 * starts from this initial value.
	 */
	private class_1767 mappingColor = class_1767.field_7952;
	/**
	 * Held outside the text field because method_25426 builds a new field each time it runs and
	 * seeds it from this value; the field's listener keeps it current.
	 */
	private String draftBlockId = "";
	private String statusMessage = "";
	private boolean statusError;
	/**
	 * Zero-based page index, clamped in method_25426 when the list shrinks.
	 */
	private int page;

	private class_4185 autoButton;
	private class_4185 defaultColorButton;
	private class_4185 mappingColorButton;
	private class_342 blockIdField;

	public GlassSpawnprooferScreen(
			class_437 parent, OperationContext context, GlassSpawnprooferOperation operation) {
		super(class_2561.method_43470("Glass Spawnproofer"));
		this.parent = parent;
		this.context = context;
		this.operation = operation;
		this.settings = GlassSpawnprooferSettings.load();
		this.autoMatch = settings.autoMatchFloorColor();
		this.defaultColor = settings.defaultColor();
		this.customMappings.putAll(settings.customMappings());
	}

	@Override
	protected void method_25426() {
		// Panel is at most 420 wide with at least 12 units of margin each side; for example, a
		// width of 300 gives panelWidth 276 and x 12.
		int panelWidth = Math.min(420, this.field_22789 - 24);
		int x = (this.field_22789 - panelWidth) / 2;
		int y = 58;
		this.autoButton =
				this.method_37063(
						class_4185.method_46430(autoLabel(), button -> {
							// The toggle is saved at once, then method_41843 is called, since
							// mappingY and the default-color button's flags both depend on
							// autoMatch.
							autoMatch = !autoMatch;
							settings.setAutoMatchFloorColor(autoMatch);
							settings.save();
							statusMessage = "";
							this.method_41843();
						}).method_46434(x, y, panelWidth, 20).method_46431());
		this.defaultColorButton =
				this.method_37063(
						class_4185.method_46430(defaultColorLabel(), button -> {
							defaultColor = nextColor(defaultColor);
							settings.setDefaultColor(defaultColor);
							settings.save();
							button.method_25355(defaultColorLabel());
						}).method_46434(x, y + 24, panelWidth, 20).method_46431());
		// While autoMatch is on, both flags are cleared and the mapping section moves up into that
		// row's place (y + 30 instead of y + 54).
		this.defaultColorButton.field_22763 = !autoMatch;
		this.defaultColorButton.field_22764 = !autoMatch;

		int mappingY = autoMatch ? y + 30 : y + 54;
		// The input gets what remains after the 112-wide color button, the 74-wide Add button and
		// two 6-unit gaps, but never less than 120; panelWidth 420 gives 222.
		int inputWidth = Math.max(120, panelWidth - 198);
		this.blockIdField =
				this.method_37063(
						new class_342(
								this.field_22793,
								x,
								mappingY + 20,
								inputWidth,
								20,
								class_2561.method_43470("Floor block ID")));
		this.blockIdField.method_1880(128);
		this.blockIdField.method_47404(class_2561.method_43470("minecraft:stone"));
		this.blockIdField.method_1852(draftBlockId);
		// addOrUpdateMapping reads the typed text from draftBlockId rather than from the widget.
		this.blockIdField.method_1863(value -> draftBlockId = value);
		this.mappingColorButton =
				this.method_37063(
						class_4185.method_46430(mappingColorLabel(), button -> {
							// Only the local color changes here; nothing is saved until Add /
							// Update.
							mappingColor = nextColor(mappingColor);
							button.method_25355(mappingColorLabel());
						}).method_46434(x + inputWidth + 6, mappingY + 20, 112, 20).method_46431());
		this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Add / Update"), button -> addOrUpdateMapping())
						.method_46434(x + panelWidth - 74, mappingY + 20, 74, 20)
						.method_46431());

		int rowsY = mappingY + 50;
		List<Map.Entry<class_2960, class_1767>> entries = sortedMappings();
		int pageCount = pageCount(entries.size());
		// pageCount is never below 1, so the bound is at least 0; with 5 mappings on page 1,
		// removing one leaves 4, pageCount 1, and page clamps to 0.
		page = Math.min(page, pageCount - 1);
		int start = page * PAGE_SIZE;
		int end = Math.min(start + PAGE_SIZE, entries.size());
		for (int i = start; i < end; i++) {
			Map.Entry<class_2960, class_1767> entry = entries.get(i);
			int rowY = rowsY + ((i - start) * 24);
			// Captured per row so each button's lambda acts on its own mapping.
			class_2960 blockId = entry.getKey();
			this.method_37063(
					class_4185.method_46430(class_2561.method_43470(prettyName(entry.getValue())), button -> {
								// Cycles this mapping to the next dye color and saves immediately.
								customMappings.put(blockId, nextColor(customMappings.get(blockId)));
								syncMappingsAndSave();
								this.method_41843();
							})
							.method_46434(x + panelWidth - 128, rowY, 92, 20)
							.method_46431());
			this.method_37063(
					class_4185.method_46430(class_2561.method_43470("X"), button -> {
								customMappings.remove(blockId);
								syncMappingsAndSave();
								statusMessage = "Removed " + blockId;
								statusError = false;
								this.method_41843();
							})
							.method_46434(x + panelWidth - 30, rowY, 30, 20)
							.method_46431());
		}

		// The footer sits below a full page of rows even when the page is partly empty, so the
		// paging, Execute and Back buttons keep their place.
		int footerY = rowsY + (PAGE_SIZE * 24) + 4;
		if (pageCount > 1) {
			class_4185 previous =
					this.method_37063(
							class_4185.method_46430(class_2561.method_43470("<"), button -> {
										page--;
										this.method_41843();
									})
									.method_46434(x, footerY, 30, 20)
									.method_46431());
			// Each arrow is active only when a page exists in its direction.
			previous.field_22763 = page > 0;
			class_4185 next =
					this.method_37063(
							class_4185.method_46430(class_2561.method_43470(">"), button -> {
										page++;
										this.method_41843();
									})
									.method_46434(x + panelWidth - 30, footerY, 30, 20)
									.method_46431());
			next.field_22763 = page < pageCount - 1;
		}

		this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Execute"), button -> execute())
						.method_46434(x, footerY + 28, (panelWidth - 8) / 2, 20)
						.method_46431());
		this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Back"), button -> this.method_25419())
						.method_46434(x + ((panelWidth + 8) / 2), footerY + 28, (panelWidth - 8) / 2, 20)
						.method_46431());
	}

	private void addOrUpdateMapping() {
		// The trimmed text must parse to an id (null means it does not) and must also be present
		// in class_7923.field_41175 before it is stored; either failure leaves the draft text in
		// place.
		String rawId = draftBlockId.trim();
		class_2960 id = class_2960.method_12829(rawId);
		if (id == null) {
			setStatus("Invalid block ID.", true);
			return;
		}
		if (!class_7923.field_41175.method_10250(id)) {
			setStatus("Unknown block: " + id, true);
			return;
		}
		// put replaces any existing color for the same id, which is why the button reads Add /
		// Update.
		customMappings.put(id, mappingColor);
		syncMappingsAndSave();
		draftBlockId = "";
		// Jumps to the page holding the new entry so the user sees it after the rebuild.
		page = pageFor(id);
		setStatus("Mapped " + id + " to " + prettyName(mappingColor) + " stained glass.", false);
		this.method_41843();
	}

	/**
	 * Finds the id's index in sorted order and divides by PAGE_SIZE; index 9 lands on page 2. An
	 * absent id returns page 0.
	 */
	private int pageFor(class_2960 id) {
		List<Map.Entry<class_2960, class_1767>> entries = sortedMappings();
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getKey().equals(id)) {
				return i / PAGE_SIZE;
			}
		}
		return 0;
	}

	private void execute() {
		// All local fields are written back first so the config matches what the screen shows.
		syncSettingsAndSave();
		OperationResult result = operation.execute(context, settings.toConfig());
		// The result message is shown with one of two formattings chosen by success, only when
		// both field_22787 and its field_1724 are present.
		if (this.field_22787 != null && this.field_22787.field_1724 != null) {
			this.field_22787.field_1724.method_7353(
					class_2561.method_43470(result.message())
							.method_27692(result.success() ? class_124.field_1060 : class_124.field_1061),
					false);
		}
		// A failed run keeps the screen open with the edits intact.
		if (result.success()) {
			this.method_25419();
		}
	}

	private void syncMappingsAndSave() {
		// Clearing before putAll means ids removed locally also disappear from the saved mappings.
		settings.customMappings().clear();
		settings.customMappings().putAll(customMappings);
		settings.save();
	}

	/**
	 * Unlike syncMappingsAndSave, also writes autoMatch and defaultColor; execute relies on this.
	 */
	private void syncSettingsAndSave() {
		settings.setAutoMatchFloorColor(autoMatch);
		settings.setDefaultColor(defaultColor);
		settings.customMappings().clear();
		settings.customMappings().putAll(customMappings);
		settings.save();
	}

	private void setStatus(String message, boolean error) {
		this.statusMessage = message;
		this.statusError = error;
	}

	private List<Map.Entry<class_2960, class_1767>> sortedMappings() {
		List<Map.Entry<class_2960, class_1767>> entries = new ArrayList<>(customMappings.entrySet());
		// Sorted by the id string, so minecraft:dirt lists before minecraft:stone. The list is new
		// on each call, so sorting leaves customMappings untouched.
		entries.sort(Comparator.comparing(entry -> entry.getKey().toString()));
		return entries;
	}

	private static int pageCount(int mappingCount) {
		// Ceiling division with a floor of one page: 0 or 4 mappings give 1, 5 give 2.
		return Math.max(1, (mappingCount + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	private class_2561 autoLabel() {
		return class_2561.method_43470("Auto-match floor color: " + (autoMatch ? "ON" : "OFF"));
	}

	private class_2561 defaultColorLabel() {
		return class_2561.method_43470("Default glass color: " + prettyName(defaultColor));
	}

	private class_2561 mappingColorLabel() {
		return class_2561.method_43470("Glass: " + prettyName(mappingColor));
	}

	// Cycles through the dye colors in declaration order, wrapping around at the end.
	private static class_1767 nextColor(class_1767 color) {
		class_1767[] colors = class_1767.values();
		return colors[(color.ordinal() + 1) % colors.length];
	}

	private static String prettyName(class_1767 color) {
		// Splits the method_7792 name on underscores and capitalizes each word; a name light_blue
		// becomes Light Blue.
		String[] words = color.method_7792().split("_");
		StringBuilder result = new StringBuilder();
		for (String word : words) {
			if (!result.isEmpty()) {
				result.append(' ');
			}
			result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return result.toString();
	}

	@Override
	public void method_25394(class_332 drawContext, int mouseX, int mouseY, float delta) {
		super.method_25394(drawContext, mouseX, mouseY, delta);
		drawContext.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFF);
		drawContext.method_27534(
				this.field_22793,
				class_2561.method_43470("Custom mappings override automatic color matching."),
				this.field_22789 / 2,
				36,
				0xA0A0A0);
		// Repeats the layout formulas from method_25426; the two must change together or labels
		// drift away from their buttons.
		int panelWidth = Math.min(420, this.field_22789 - 24);
		int x = (this.field_22789 - panelWidth) / 2;
		int y = 58;
		int mappingY = autoMatch ? y + 30 : y + 54;
		int rowsY = mappingY + 50;
		drawContext.method_27535(this.field_22793, class_2561.method_43470("Custom mappings"), x, mappingY + 6, 0xFFFFFF);
		List<Map.Entry<class_2960, class_1767>> entries = sortedMappings();
		int start = page * PAGE_SIZE;
		int end = Math.min(start + PAGE_SIZE, entries.size());
		if (entries.isEmpty()) {
			drawContext.method_27535(this.field_22793, class_2561.method_43470("No custom mappings defined."), x, rowsY + 6, 0x808080);
		} else {
			for (int i = start; i < end; i++) {
				Map.Entry<class_2960, class_1767> entry = entries.get(i);
				int rowY = rowsY + ((i - start) * 24) + 6;
				String id = entry.getKey().toString();
				// Ids are clipped so the text stops before the color and remove buttons, which
				// begin 128 units from the panel's right edge, leaving an 8-unit gap.
				int availableWidth = panelWidth - 136;
				String visibleId = this.field_22793.method_27523(id, availableWidth);
				drawContext.method_27535(this.field_22793, class_2561.method_43470(visibleId), x, rowY, 0xFFFFFF);
			}
		}
		int footerY = rowsY + (PAGE_SIZE * 24) + 4;
		// The page label appears only when paging buttons were created, matching the same
		// pageCount test.
		if (pageCount(entries.size()) > 1) {
			drawContext.method_27534(
					this.field_22793,
					class_2561.method_43470("Page " + (page + 1) + " / " + pageCount(entries.size())),
					this.field_22789 / 2,
					footerY + 6,
					0xA0A0A0);
		}
		if (!statusMessage.isEmpty()) {
			// Drawn below the Execute and Back row at footerY + 28, colored by statusError.
			drawContext.method_27534(
					this.field_22793,
					class_2561.method_43470(statusMessage),
					this.field_22789 / 2,
					footerY + 54,
					statusError ? 0xFF5555 : 0x55FF55);
		}
	}

	@Override
	public void method_25419() {
		// Both the Back button and a successful execute end here, passing parent to method_1507
		// when field_22787 is present.
		if (this.field_22787 != null) {
			this.field_22787.method_1507(parent);
		}
	}
}
