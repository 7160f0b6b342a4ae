/*
 * A screen for configuring block dithering: an automatic-similarity toggle, a density percentage,
 * a random seed and a custom palette that maps source blocks to weighted replacement blocks,
 * ending with an Execute action that runs the operation. Settings are loaded once in the
 * constructor, and the palette is deep-copied into a working map that the screen edits. Typed
 * values are mirrored into String fields so they survive each widget rebuild. Palette edits,
 * removals and closing all go through syncAndSave, which copies the working state back and
 * persists it. Execute first validates the scalar fields strictly and closes the screen only when
 * the operation succeeds.
 */
package com.elremex.kleenebuilds.screen.dithering;

import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationResult;
import com.elremex.kleenebuilds.operation.dithering.BlockDitheringOperation;
import com.elremex.kleenebuilds.operation.dithering.DitheringSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public final class BlockDitheringScreen extends class_437 {
    /**
     * Rows shown per page; the footer sits at rowsY + PAGE_SIZE * 24 + 4 in both layout and
     * render, so it stays fixed however many rows the current page holds.
     */
    private static final int PAGE_SIZE = 4;

    private final class_437 parent;
    private final OperationContext context;
    private final BlockDitheringOperation operation;
    private final DitheringSettings settings;
    /**
     * Working copy keyed source -> (replacement -> weight); changes reach the settings object only
     * through syncAndSave.
     */
    private final Map<class_2960, Map<class_2960, Integer>> customPalettes = new LinkedHashMap<>();

    private boolean autoSimilarity;
    /**
     * Raw text mirrors of the input fields, kept so values survive a rebuild; they are parsed only
     * when adding an entry, executing or saving.
     */
    private String densityText;
    private String seedText;
    private String sourceText = "";
    private String replacementText = "";
    private String weightText = "1";
    private String statusMessage = "";
    private boolean statusError;
    /**
     * Zero-based page index, clamped during layout when entries shrink.
     */
    private int page;

    private class_342 densityField;
    private class_342 seedField;
    private class_342 sourceField;
    private class_342 replacementField;
    private class_342 weightField;

    public BlockDitheringScreen(class_437 parent, OperationContext context, BlockDitheringOperation operation) {
        super(class_2561.method_43470("Add Block Dithering"));
        this.parent = parent;
        this.context = context;
        this.operation = operation;
        this.settings = DitheringSettings.load();
        this.autoSimilarity = settings.autoSimilarity();
        // Density is stored as a fraction but edited as a whole percent, e.g. 0.375 * 100 = 37.5
        // rounds to 38.
        this.densityText = Integer.toString((int) Math.round(settings.density() * 100.0));
        this.seedText = Long.toString(settings.seed());
        // Each inner map is copied so edits here never alias the settings' own maps.
        settings.customPalettes().forEach((source, palette) -> customPalettes.put(source, new LinkedHashMap<>(palette)));
    }

    @Override
    protected void method_25426() {
        // Panel width is capped at 460 with at least 12 px margin per side, e.g. a 400 px screen
        // gives width 376 at x = 12.
        int panelWidth = Math.min(460, this.field_22789 - 24);
        int x = (this.field_22789 - panelWidth) / 2;
        int y = 52;

        // Unlike the text fields, the toggle persists immediately on each click.
        this.method_37063(class_4185.method_46430(autoLabel(), button -> {
            autoSimilarity = !autoSimilarity;
            settings.setAutoSimilarity(autoSimilarity);
            settings.save();
            button.method_25355(autoLabel());
        }).method_46434(x, y, panelWidth, 20).method_46431());

        this.densityField = this.method_37063(new class_342(this.field_22793, x, y + 42, 100, 20, class_2561.method_43470("Density")));
        // Three characters are enough for "100".
        this.densityField.method_1880(3);
        this.densityField.method_1852(densityText);
        this.densityField.method_1863(value -> densityText = value);

        this.seedField = this.method_37063(new class_342(this.field_22793, x + 112, y + 42, panelWidth - 220, 20, class_2561.method_43470("Seed")));
        this.seedField.method_1880(20);
        this.seedField.method_1852(seedText);
        this.seedField.method_1863(value -> seedText = value);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Randomize"), button -> {
            seedText = Long.toString(ThreadLocalRandom.current().nextLong());
            seedField.method_1852(seedText);
        }).method_46434(x + panelWidth - 100, y + 42, 100, 20).method_46431());

        // Row layout: source, 6 px gap, replacement, 6 px gap, 42 px weight, 6 px gap, 86 px Add
        // button.
        int mappingY = y + 78;
        // 146 px covers the weight field, the Add button and the three gaps; e.g. panel 460 gives
        // (460 - 146) / 2 = 157 for both block fields, while panel 300 clamps source to 110 and
        // leaves 44 for the replacement.
        int sourceWidth = Math.max(110, (panelWidth - 146) / 2);
        int replacementWidth = panelWidth - sourceWidth - 146;
        this.sourceField = this.method_37063(new class_342(this.field_22793, x, mappingY + 20, sourceWidth, 20, class_2561.method_43470("Source block")));
        this.sourceField.method_1880(128);
        this.sourceField.method_47404(class_2561.method_43470("minecraft:stone"));
        this.sourceField.method_1852(sourceText);
        this.sourceField.method_1863(value -> sourceText = value);

        this.replacementField = this.method_37063(new class_342(this.field_22793, x + sourceWidth + 6, mappingY + 20, replacementWidth, 20, class_2561.method_43470("Replacement block")));
        this.replacementField.method_1880(128);
        this.replacementField.method_47404(class_2561.method_43470("minecraft:andesite"));
        this.replacementField.method_1852(replacementText);
        this.replacementField.method_1863(value -> replacementText = value);

        this.weightField = this.method_37063(new class_342(this.field_22793, x + sourceWidth + replacementWidth + 12, mappingY + 20, 42, 20, class_2561.method_43470("Weight")));
        this.weightField.method_1880(4);
        this.weightField.method_1852(weightText);
        this.weightField.method_1863(value -> weightText = value);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Add"), button -> addOrUpdateEntry())
            .method_46434(x + panelWidth - 86, mappingY + 20, 86, 20).method_46431());

        List<PaletteEntry> entries = entries();
        int pageCount = pageCount(entries.size());
        // e.g. removing the only entry on page index 1 of five entries leaves four, pageCount
        // becomes 1, and page drops to 0; pageCount is never below 1, so page stays non-negative.
        if (page >= pageCount) page = pageCount - 1;
        int rowsY = mappingY + 50;
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, entries.size());
        for (int i = start; i < end; i++) {
            PaletteEntry entry = entries.get(i);
            int rowY = rowsY + (i - start) * 24;
            // Each X button captures its own entry; the source's map is dropped once empty so no
            // empty palettes get saved.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("X"), button -> {
                Map<class_2960, Integer> palette = customPalettes.get(entry.source());
                if (palette != null) {
                    palette.remove(entry.replacement());
                    if (palette.isEmpty()) customPalettes.remove(entry.source());
                }
                syncAndSave();
                statusMessage = "Removed palette entry.";
                statusError = false;
                method_41843();
            }).method_46434(x + panelWidth - 30, rowY, 30, 20).method_46431());
        }

        // Same fixed footer position that the render pass uses.
        int footerY = rowsY + (PAGE_SIZE * 24) + 4;
        if (pageCount > 1) {
            class_4185 previous = this.method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> {
                page--;
                method_41843();
            }).method_46434(x, footerY, 30, 20).method_46431());
            // The previous button is disabled on the first page and next on the last, so page
            // stays within 0..pageCount-1.
            previous.field_22763 = page > 0;
            class_4185 next = this.method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> {
                page++;
                method_41843();
            }).method_46434(x + panelWidth - 30, footerY, 30, 20).method_46431());
            next.field_22763 = page < pageCount - 1;
        }

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Execute"), button -> execute())
            .method_46434(x, footerY + 32, (panelWidth - 8) / 2, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> method_25419())
            .method_46434(x + (panelWidth + 8) / 2, footerY + 32, (panelWidth - 8) / 2, 20).method_46431());
    }

    /**
     * Validation runs source, replacement, sameness and then weight; the first failure sets a
     * status and returns, leaving the typed text in place for correction.
     */
    private void addOrUpdateEntry() {
        class_2960 source = validBlockId(sourceText, "source");
        if (source == null) return;
        class_2960 replacement = validBlockId(replacementText, "replacement");
        if (replacement == null) return;
        if (source.equals(replacement)) {
            setStatus("Source and replacement blocks must be different.", true);
            return;
        }

        final int weight;
        try {
            // Empty or non-numeric text throws here; "0" or "-3" parse and are caught by the next
            // check.
            weight = Integer.parseInt(weightText.trim());
        } catch (NumberFormatException exception) {
            setStatus("Weight must be a positive whole number.", true);
            return;
        }
        if (weight <= 0) {
            setStatus("Weight must be greater than zero.", true);
            return;
        }

        // put overwrites an existing pair's weight, so adding a pair again updates it instead of
        // duplicating it.
        customPalettes.computeIfAbsent(source, ignored -> new LinkedHashMap<>()).put(replacement, weight);
        syncAndSave();
        // Text is cleared before the rebuild because layout reseeds the fields from these strings.
        sourceText = "";
        replacementText = "";
        weightText = "1";
        // Computed after insertion so the view jumps to the new entry, e.g. sorted index 5 gives
        // page 1.
        page = pageFor(source, replacement);
        setStatus("Added custom dithering palette entry.", false);
        method_41843();
    }

    /**
     * Returns null after setting a status when the text is not a well-formed identifier or names
     * no registered block; otherwise returns the parsed id.
     */
    private class_2960 validBlockId(String raw, String role) {
        class_2960 id = class_2960.method_12829(raw.trim());
        if (id == null) {
            setStatus("Invalid " + role + " block ID.", true);
            return null;
        }
        if (!class_7923.field_41175.method_10250(id)) {
            setStatus("Unknown " + role + " block: " + id, true);
            return null;
        }
        return id;
    }

    /**
     * Strict validation comes first, so bad input leaves the screen open with an error and runs
     * nothing.
     */
    private void execute() {
        if (!syncScalarSettings()) return;
        syncAndSave();
        OperationResult result = operation.execute(context, settings.toConfig());
        // The result message is shown in green on success and red on failure, only when a client
        // and player are present.
        if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.field_1724.method_7353(class_2561.method_43470(result.message())
                .method_27692(result.success() ? class_124.field_1060 : class_124.field_1061), false);
        }
        // On failure the screen stays open so settings can be adjusted and retried.
        if (result.success()) method_25419();
    }

    /**
     * Settings are updated only after all fields parse, so a half-valid form changes nothing;
     * returns false on the first bad field.
     */
    private boolean syncScalarSettings() {
        final int densityPercent;
        try {
            densityPercent = Integer.parseInt(densityText.trim());
        } catch (NumberFormatException exception) {
            setStatus("Density must be a whole-number percentage from 0 to 100.", true);
            return false;
        }
        if (densityPercent < 0 || densityPercent > 100) {
            setStatus("Density must be between 0 and 100.", true);
            return false;
        }
        final long seed;
        try {
            seed = Long.parseLong(seedText.trim());
        } catch (NumberFormatException exception) {
            setStatus("Seed must be a valid whole number.", true);
            return false;
        }
        settings.setAutoSimilarity(autoSimilarity);
        // e.g. 37 becomes 0.37.
        settings.setDensity(densityPercent / 100.0);
        settings.setSeed(seed);
        return true;
    }

    /**
     * Lenient counterpart of syncScalarSettings: unparsable or out-of-range text keeps the
     * previously stored value, so saving on close or removal cannot fail on bad input.
     */
    private void syncAndSave() {
        settings.setAutoSimilarity(autoSimilarity);
        try {
            int densityPercent = Integer.parseInt(densityText.trim());
            if (densityPercent >= 0 && densityPercent <= 100) settings.setDensity(densityPercent / 100.0);
        } catch (NumberFormatException ignored) {
        }
        try {
            settings.setSeed(Long.parseLong(seedText.trim()));
        } catch (NumberFormatException ignored) {
        }
        // Clearing first ensures removed entries also disappear from the persisted palettes.
        settings.customPalettes().clear();
        customPalettes.forEach((source, palette) -> settings.customPalettes().put(source, new LinkedHashMap<>(palette)));
        settings.save();
    }

    private void setStatus(String message, boolean error) {
        statusMessage = message;
        statusError = error;
    }

    /**
     * Flattens the nested map and sorts by source then replacement text, giving an order
     * independent of insertion; layout and render both call this, so row i means the same entry in
     * each.
     */
    private List<PaletteEntry> entries() {
        List<PaletteEntry> entries = new ArrayList<>();
        customPalettes.forEach((source, palette) -> palette.forEach((replacement, weight) ->
            entries.add(new PaletteEntry(source, replacement, weight))));
        entries.sort(Comparator.comparing((PaletteEntry entry) -> entry.source().toString())
            .thenComparing(entry -> entry.replacement().toString()));
        return entries;
    }

    /**
     * Returns the page holding the pair, or 0 if it is absent.
     */
    private int pageFor(class_2960 source, class_2960 replacement) {
        List<PaletteEntry> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            PaletteEntry entry = entries.get(i);
            if (entry.source().equals(source) && entry.replacement().equals(replacement)) return i / PAGE_SIZE;
        }
        return 0;
    }

    private static int pageCount(int count) {
        // Ceiling division with a minimum of one: 0 or 4 entries give 1 page, 5 give 2.
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private class_2561 autoLabel() {
        return class_2561.method_43470("Automatic similarity: " + (autoSimilarity ? "ON" : "OFF"));
    }

    /**
     * Recomputes the same geometry as the layout method; the two must change together or labels
     * and buttons will drift apart.
     */
    @Override
    public void method_25394(class_332 drawContext, int mouseX, int mouseY, float delta) {
        super.method_25394(drawContext, mouseX, mouseY, delta);
        drawContext.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFF);
        drawContext.method_27534(this.field_22793,
            class_2561.method_43470("Custom palettes override automatic similarity."), this.field_22789 / 2, 32, 0xA0A0A0);

        int panelWidth = Math.min(460, this.field_22789 - 24);
        int x = (this.field_22789 - panelWidth) / 2;
        int y = 52;
        drawContext.method_27535(this.field_22793, class_2561.method_43470("Density (%)"), x, y + 30, 0xFFFFFF);
        drawContext.method_27535(this.field_22793, class_2561.method_43470("Seed"), x + 112, y + 30, 0xFFFFFF);

        int mappingY = y + 78;
        drawContext.method_27535(this.field_22793,
            class_2561.method_43470("Custom palettes (source → replacement, weight)"), x, mappingY + 6, 0xFFFFFF);

        List<PaletteEntry> entries = entries();
        int rowsY = mappingY + 50;
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, entries.size());
        if (entries.isEmpty()) {
            drawContext.method_27535(this.field_22793, class_2561.method_43470("No custom palette entries defined."), x, rowsY + 6, 0x808080);
        } else {
            for (int i = start; i < end; i++) {
                PaletteEntry entry = entries.get(i);
                int rowY = rowsY + (i - start) * 24 + 6;
                // Produces e.g. "minecraft:stone → minecraft:andesite  (3)", trimmed to leave room
                // for the 30 px X button.
                String label = entry.source() + " → " + entry.replacement() + "  (" + entry.weight() + ")";
                drawContext.method_27535(this.field_22793,
                    class_2561.method_43470(this.field_22793.method_27523(label, panelWidth - 38)), x, rowY, 0xFFFFFF);
            }
        }

        int footerY = rowsY + (PAGE_SIZE * 24) + 4;
        if (pageCount(entries.size()) > 1) {
            drawContext.method_27534(this.field_22793,
                class_2561.method_43470("Page " + (page + 1) + " / " + pageCount(entries.size())), this.field_22789 / 2, footerY + 6, 0xA0A0A0);
        }
        if (!statusMessage.isEmpty()) {
            // The status moves below the page indicator when that line is shown.
            int statusY = pageCount(entries.size()) > 1 ? footerY + 18 : footerY + 6;
            String visibleStatus = this.field_22793.method_27523(statusMessage, panelWidth);
            drawContext.method_27534(this.field_22793, class_2561.method_43470(visibleStatus), this.field_22789 / 2, statusY,
                statusError ? 0xFF5555 : 0x55FF55);
        }
    }

    @Override
    public void method_25419() {
        syncAndSave();
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    private record PaletteEntry(class_2960 source, class_2960 replacement, int weight) {
    }
}
