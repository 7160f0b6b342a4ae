/*
 * Provides a configuration screen for the gradient operation. It loads GradientSettings and
 * mirrors them into editable text fields, then writes them back in one of two ways: leniently when
 * a stop is edited or the screen closes, where values that don't parse keep their previous
 * setting, or strictly before the operation runs. The stops list is the working copy of the
 * gradient. Its 0% and 100% entries are rebuilt from the start and end block fields whenever both
 * hold known block ids, and only intermediate stops get their own editable rows. Adding or
 * removing a stop, and scrolling, clear and re-run init, which recomputes the scroll bounds and
 * places every row at its base y minus the scroll offset. Listeners copy each edit into a String
 * field so the typed text survives those rebuilds.
 */
package com.elremex.kleenebuilds.screen.gradient;

import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationResult;
import com.elremex.kleenebuilds.operation.gradient.GradientApplicationOperation;
import com.elremex.kleenebuilds.operation.gradient.GradientDirection;
import com.elremex.kleenebuilds.operation.gradient.GradientSettings;
import com.elremex.kleenebuilds.operation.gradient.GradientStop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Screen whose lower part scrolls by hand. The Y constants here and in renderGradientRows must
 * stay in step with the row bases in initGradientStops.
 */
public final class GradientApplicationScreen extends class_437 {
    /**
     * Top edge of the scrollable region. Widgets and text scrolled above this y are hidden, so
     * they never overlap the fixed controls above.
     */
    private static final int MANUAL_SCROLL_TOP = 132;
    /**
     * Pixels moved per unit of wheel delta. For example, a delta of 1.0 lowers scrollOffset by 24.
     */
    private static final int SCROLL_STEP = 24;
    private static final List<class_2561> SOURCE_TOOLTIP = List.of(
        class_2561.method_43470("Only these block types in the selected area"),
        class_2561.method_43470("will be replaced by the gradient."),
        class_2561.method_43470("Separate multiple block IDs with commas.")
    );

    private static final List<class_2561> SOFTNESS_TOOLTIP = List.of(
        class_2561.method_43470("Controls how broad and randomized the transition"),
        class_2561.method_43470("between neighboring generated gradient blocks is."),
        class_2561.method_43470("0% gives sharp boundaries; higher values blend"),
        class_2561.method_43470("across wider transition zones.")
    );

    /**
     * Screen shown again when this one closes.
     */
    private final class_437 parent;
    private final OperationContext context;
    private final GradientApplicationOperation operation;
    /**
     * Persistent settings object. Its sourceBlocks() and stops() collections are cleared and
     * refilled in place on every sync.
     */
    private final GradientSettings settings;
    /**
     * Working list of stops, normally kept sorted by percentage, with exactly one 0% and one 100%
     * entry once both endpoint ids are valid.
     */
    private final List<GradientStop> stops = new ArrayList<>();
    private GradientDirection direction;
    /**
     * Raw text of each field, kept apart from the widgets so it survives the widget rebuild on
     * every re-init.
     */
    private String sourceBlocksText;
    private String softnessText;
    private String seedText;
    /**
     * Text of the add row. It starts empty and is cleared again after a successful add.
     */
    private String stopPercentText = "";
    private String stopBlockText = "";
    private String startBlockText;
    private String endBlockText;
    private String statusMessage = "";
    private boolean statusError;
    /**
     * Pixels the scrollable content is shifted up. It is clamped to [0, maxScroll] on every init.
     */
    private int scrollOffset;
    /**
     * How far the content overflows the scroll region, recomputed in initGradientStops. Zero
     * disables scrolling and the scrollbar.
     */
    private int maxScroll;
    private class_342 sourceBlocksField;
    private class_342 softnessField;
    private class_342 seedField;
    private class_342 stopPercentField;
    private class_342 stopBlockField;
    private class_342 startBlockField;
    private class_342 endBlockField;

    public GradientApplicationScreen(
        final class_437 parent,
        final OperationContext context,
        final GradientApplicationOperation operation
    ) {
        super(class_2561.method_43470("Gradient Application"));
        this.parent = parent;
        this.context = context;
        this.operation = operation;
        // Settings are loaded fresh for each screen instance, and every text field starts from
        // them.
        this.settings = GradientSettings.load();
        this.direction = settings.direction();
        this.sourceBlocksText = settings.sourceBlocks().stream()
            .map(class_2960::toString)
            .collect(Collectors.joining(", "));
        // Softness is stored as a fraction and shown as a whole percent. For example, 0.35 becomes
        // round(35.0) = "35".
        this.softnessText = Integer.toString((int) Math.round(settings.transitionSoftness() * 100.0));
        this.seedText = Long.toString(settings.seed());
        this.stops.addAll(settings.stops());
        // The endpoint texts come from the loaded 0% and 100% stops, so they must be read before
        // ensureEndpointStopsLocally rewrites those stops. Stone and deepslate serve only when no
        // such stop exists.
        this.startBlockText = endpointId(0, class_2960.method_60655("minecraft", "stone")).toString();
        this.endBlockText =
            endpointId(100, class_2960.method_60655("minecraft", "deepslate")).toString();
        // The endpoint texts were just derived from valid ids or the fallbacks, so this normally
        // guarantees the 0% and 100% entries are present.
        ensureEndpointStopsLocally();
    }

    @Override
    protected void method_25426() {
        // Panel is at most 500 px wide, with a 12 px margin on each side of narrow screens, and is
        // centred horizontally.
        final int panelWidth = Math.min(500, this.field_22789 - 24);
        final int x = (this.field_22789 - panelWidth) / 2;
        final int sourceFieldY = 46;
        this.sourceBlocksField = this.method_37063(new class_342(
            this.field_22793,
            x,
            sourceFieldY,
            panelWidth,
            20,
            class_2561.method_43470("Source blocks")
        ));
        this.sourceBlocksField.method_1880(1024);
        this.sourceBlocksField.method_47404(class_2561.method_43470("minecraft:stone, minecraft:andesite"));
        this.sourceBlocksField.method_1852(this.sourceBlocksText);
        this.sourceBlocksField.method_1863(value -> this.sourceBlocksText = value);

        final int controlsY = 84;
        // Direction cycles on each click and is saved at once, unlike the text fields, which are
        // only saved on sync. The label is refreshed in place without a re-init.
        this.method_37063(class_4185.method_46430(this.directionLabel(), button -> {
            this.direction = this.direction.next();
            this.settings.setDirection(this.direction);
            this.settings.save();
            button.method_25355(this.directionLabel());
        }).method_46434(x, controlsY, 180, 20).method_46431());
        this.softnessField = this.method_37063(new class_342(
            this.field_22793,
            x + 190,
            controlsY,
            70,
            20,
            class_2561.method_43470("Softness")
        ));
        this.softnessField.method_1880(3);
        this.softnessField.method_1852(this.softnessText);
        this.softnessField.method_1863(value -> this.softnessText = value);
        // Seed field fills the gap between softness and the Randomize button. At a 500 px panel it
        // is 500 - 374 = 126 px wide, ending 10 px before the button at x + 406.
        this.seedField = this.method_37063(new class_342(
            this.field_22793,
            x + 270,
            controlsY,
            panelWidth - 374,
            20,
            class_2561.method_43470("Seed")
        ));
        this.seedField.method_1880(20);
        this.seedField.method_1852(this.seedText);
        this.seedField.method_1863(value -> this.seedText = value);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Randomize"), button -> {
            // A random seed is written both to seedText and to the widget, so the value shows now
            // and also survives the next rebuild.
            this.seedText = Long.toString(ThreadLocalRandom.current().nextLong());
            this.seedField.method_1852(this.seedText);
        }).method_46434(x + panelWidth - 94, controlsY, 94, 20).method_46431());
        this.initGradientStops(x, panelWidth);
    }

    /**
     * Lays out the scrollable rows: the fixed start row, the add row, one row per intermediate
     * stop (or a blank slot when there are none), the end row, and a status line. Each row is 24
     * to 28 px apart. Example with two intermediate stops and a 240 px tall screen: footerY = 220
     * and scrollBottom = 212. endRowBase = 196 + 48 + 4 = 248, statusBase = 276, contentBottom =
     * 288, so maxScroll = 76.
     */
    private void initGradientStops(final int x, final int panelWidth) {
        final List<GradientStop> intermediateStops = this.intermediateStops();
        final int footerY = this.footerY();
        final int scrollBottom = footerY - 8;
        final int startRowBase = 140;
        final int addRowBase = startRowBase + 28;
        final int rowsBase = addRowBase + 28;
        // At least one slot is reserved even with no intermediate stops, so the "No intermediate
        // stops" text drawn in renderGradientRows has room.
        final int intermediateDisplayRows = Math.max(1, intermediateStops.size());
        final int endRowBase = rowsBase + (intermediateDisplayRows * 24) + 4;
        final int statusBase = endRowBase + 28;
        final int contentBottom = statusBase + 12;
        this.maxScroll = Math.max(0, contentBottom - scrollBottom);
        // Re-clamped here because maxScroll may have shrunk since the last layout, for example
        // after a stop was removed.
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, this.maxScroll));

        final int startRowY = startRowBase - this.scrollOffset;
        final class_342 startPercent = new class_342(
            this.field_22793,
            x,
            startRowY,
            54,
            20,
            class_2561.method_43470("Start percentage")
        );
        startPercent.method_1852("0%");
        // The 0% label is a read-only field. The start percentage is fixed, and only the block can
        // change.
        startPercent.method_1888(false);
        this.addScrollableWidget(startPercent, startRowY, scrollBottom);
        this.startBlockField = new class_342(
            this.field_22793,
            x + 60,
            startRowY,
            panelWidth - 60,
            20,
            class_2561.method_43470("Starting block")
        );
        this.startBlockField.method_1880(128);
        this.startBlockField.method_1852(this.startBlockText);
        this.startBlockField.method_1863(value -> this.startBlockText = value);
        this.addScrollableWidget(this.startBlockField, startRowY, scrollBottom);

        final int addRowY = addRowBase - this.scrollOffset;
        this.stopPercentField = new class_342(
            this.field_22793,
            x,
            addRowY,
            54,
            20,
            class_2561.method_43470("Percent")
        );
        // Two characters cap the input at 99. addOrUpdateStop still checks the 1-99 range, because
        // "0" or "-1" can be typed.
        this.stopPercentField.method_1880(2);
        this.stopPercentField.method_47404(class_2561.method_43470("50"));
        this.stopPercentField.method_1852(this.stopPercentText);
        this.stopPercentField.method_1863(value -> this.stopPercentText = value);
        this.addScrollableWidget(this.stopPercentField, addRowY, scrollBottom);
        this.stopBlockField = new class_342(
            this.field_22793,
            x + 60,
            addRowY,
            panelWidth - 154,
            20,
            class_2561.method_43470("Gradient anchor block")
        );
        this.stopBlockField.method_1880(128);
        this.stopBlockField.method_47404(class_2561.method_43470("minecraft:andesite"));
        this.stopBlockField.method_1852(this.stopBlockText);
        this.stopBlockField.method_1863(value -> this.stopBlockText = value);
        this.addScrollableWidget(this.stopBlockField, addRowY, scrollBottom);
        // The add row updates a stop in place: a percentage that already exists has its block
        // replaced rather than getting a second entry.
        final class_4185 addButton = class_4185.method_46430(
            class_2561.method_43470("Add / Update"),
            button -> this.addOrUpdateStop()
        ).method_46434(x + panelWidth - 88, addRowY, 88, 20).method_46431();
        this.addScrollableWidget(addButton, addRowY, scrollBottom);

        for (int i = 0; i < intermediateStops.size(); i++) {
            final GradientStop stop = intermediateStops.get(i);
            // Intermediate rows are 24 px apart, starting at rowsBase, and shift up by
            // scrollOffset like every other scrollable row.
            final int rowY = rowsBase + (i * 24) - this.scrollOffset;
            final class_342 storedPercent = new class_342(
                this.field_22793,
                x,
                rowY,
                54,
                20,
                class_2561.method_43470("Gradient stop percentage")
            );
            storedPercent.method_1852(stop.percentage() + "%");
            storedPercent.method_1888(false);
            this.addScrollableWidget(storedPercent, rowY, scrollBottom);
            final class_342 storedBlock = new class_342(
                this.field_22793,
                x + 60,
                rowY,
                panelWidth - 100,
                20,
                class_2561.method_43470("Gradient anchor block")
            );
            storedBlock.method_1852(stop.blockId().toString());
            storedBlock.method_1888(false);
            this.addScrollableWidget(storedBlock, rowY, scrollBottom);
            // The captured stop's percentage identifies what to remove. Percentages are kept
            // unique by addOrUpdateStop, so this drops only that row.
            final class_4185 removeButton = class_4185.method_46430(class_2561.method_43470("X"), button -> {
                this.stops.removeIf(existing -> existing.percentage() == stop.percentage());
                this.syncAndSaveSilently();
                this.setStatus("Removed gradient stop.", false);
                // Re-init rebuilds the rows, so the removed row disappears and maxScroll shrinks.
                this.method_41843();
            }).method_46434(x + panelWidth - 34, rowY, 34, 20).method_46431();
            this.addScrollableWidget(removeButton, rowY, scrollBottom);
        }

        final int endRowY = endRowBase - this.scrollOffset;
        final class_342 endPercent = new class_342(
            this.field_22793,
            x,
            endRowY,
            54,
            20,
            class_2561.method_43470("End percentage")
        );
        endPercent.method_1852("100%");
        endPercent.method_1888(false);
        this.addScrollableWidget(endPercent, endRowY, scrollBottom);
        this.endBlockField = new class_342(
            this.field_22793,
            x + 60,
            endRowY,
            panelWidth - 60,
            20,
            class_2561.method_43470("Ending block")
        );
        this.endBlockField.method_1880(128);
        this.endBlockField.method_1852(this.endBlockText);
        this.endBlockField.method_1863(value -> this.endBlockText = value);
        this.addScrollableWidget(this.endBlockField, endRowY, scrollBottom);

        // Footer buttons use a fixed y outside the scroll region, so they never move or hide.
        this.addFooterButtons(x, panelWidth, footerY);
    }

    // Widgets outside the scroll area are added but hidden.
    private <T extends class_339> T addScrollableWidget(final T widget, final int y, final int scrollBottom) {
        // A widget is visible only when it lies wholly between MANUAL_SCROLL_TOP and scrollBottom.
        // For example, the start row at base 140 with scrollOffset 10 sits at 130, above 132, so
        // it is hidden.
        widget.field_22764 = y >= MANUAL_SCROLL_TOP && y + widget.method_25364() <= scrollBottom;
        return this.method_37063(widget);
    }

    /**
     * Footer sits 32 px above the screen bottom, but never above y = 220. On short screens it
     * moves off-screen before it would overlap the controls.
     */
    private int footerY() {
        return Math.max(220, this.field_22790 - 32);
    }

    /**
     * Splits the panel into two equal buttons with an 8 px gap. At a 500 px panel each is 246 px
     * wide, and Back starts at x + 254.
     */
    private void addFooterButtons(final int x, final int panelWidth, final int footerY) {
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Execute"), button -> this.execute())
            .method_46434(x, footerY, (panelWidth - 8) / 2, 20)
            .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> this.method_25419())
            .method_46434(x + ((panelWidth + 8) / 2), footerY, (panelWidth - 8) / 2, 20)
            .method_46431());
    }

    /**
     * Validates the add row: a whole number strictly between 0 and 100 and a registered block id.
     * It then replaces any stop at that percentage, restores the endpoints, sorts, and persists.
     * Every failure sets an error status and leaves stops unchanged.
     */
    private void addOrUpdateStop() {
        final int percentage;
        try {
            percentage = Integer.parseInt(this.stopPercentText.trim());
        } catch (final NumberFormatException exception) {
            this.setStatus("Intermediate stop percentage must be a whole number from 1 to 99.", true);
            return;
        }
        if (percentage <= 0 || percentage >= 100) {
            this.setStatus("Intermediate stops must be strictly between 0% and 100%.", true);
            return;
        }
        final class_2960 blockId = this.validBlockId(this.stopBlockText, "gradient");
        if (blockId == null) {
            return;
        }
        this.stops.removeIf(stop -> stop.percentage() == percentage);
        this.stops.add(new GradientStop(percentage, blockId));
        this.ensureEndpointStopsLocally();
        this.stops.sort(Comparator.comparingInt(GradientStop::percentage));
        // Clearing the texts before re-init makes the rebuilt add-row fields come up empty.
        this.stopPercentText = "";
        this.stopBlockText = "";
        this.syncAndSaveSilently();
        this.setStatus("Added gradient stop at " + percentage + "%.", false);
        this.method_41843();
    }

    /**
     * Runs only after strict validation, which also copies every field into settings. The result
     * message goes to the player's chat in green on success or red on failure. Only success closes
     * the screen, so the user can correct input after a failure.
     */
    private void execute() {
        if (!this.syncAndValidate()) {
            return;
        }
        // Saved before running, so the values persist even if the operation fails.
        this.settings.save();
        final OperationResult result = this.operation.execute(this.context, this.settings.toConfig());
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(
                class_2561.method_43470(result.message())
                    .method_27692(result.success() ? class_124.field_1060 : class_124.field_1061),
                false
            );
        }
        if (result.success()) {
            this.method_25419();
        }
    }

    /**
     * Strict counterpart of syncAndSaveSilently. Each check stops at the first bad field and
     * reports it. settings is changed only after every check passes, so a failed validation leaves
     * it untouched.
     */
    private boolean syncAndValidate() {
        final Set<class_2960> sources = this.parseSourceBlocks(true);
        if (sources == null) {
            return false;
        }
        if (sources.isEmpty()) {
            this.setStatus("Define at least one source block.", true);
            return false;
        }
        final int softness;
        try {
            softness = Integer.parseInt(this.softnessText.trim());
        } catch (final NumberFormatException exception) {
            this.setStatus("Transition softness must be a whole-number percentage from 0 to 100.", true);
            return false;
        }
        if (softness < 0 || softness > 100) {
            this.setStatus("Transition softness must be between 0 and 100.", true);
            return false;
        }
        final long seed;
        try {
            seed = Long.parseLong(this.seedText.trim());
        } catch (final NumberFormatException exception) {
            this.setStatus("Seed must be a valid whole number.", true);
            return false;
        }
        final class_2960 startId = this.validBlockId(this.startBlockText, "start");
        if (startId == null) {
            return false;
        }
        final class_2960 endId = this.validBlockId(this.endBlockText, "end");
        if (endId == null) {
            return false;
        }
        // Typed endpoint blocks become the 0% and 100% stops before ordering is checked.
        this.ensureEndpointStopsLocally(startId, endId);
        final List<GradientStop> sorted = this.sortedStops();
        int previous = -1;
        for (final GradientStop stop : sorted) {
            // Starting from -1 lets a 0% stop pass. Any equal or lower percentage after sorting
            // means a duplicate percentage.
            if (stop.percentage() <= previous) {
                this.setStatus("Gradient stop percentages must be strictly increasing.", true);
                return false;
            }
            previous = stop.percentage();
        }
        this.settings.setDirection(this.direction);
        this.settings.setTransitionSoftness(softness / 100.0);
        this.settings.setSeed(seed);
        this.settings.sourceBlocks().clear();
        this.settings.sourceBlocks().addAll(sources);
        this.settings.stops().clear();
        this.settings.stops().addAll(sorted);
        return true;
    }

    /**
     * Lenient sync used after stop edits and on close. Each field is applied only if it parses, so
     * an invalid softness, seed, source list or endpoint keeps the value already in settings. The
     * stop list is always rewritten and saved.
     */
    private void syncAndSaveSilently() {
        this.settings.setDirection(this.direction);
        try {
            final int softness = Integer.parseInt(this.softnessText.trim());
            if (softness >= 0 && softness <= 100) {
                this.settings.setTransitionSoftness(softness / 100.0);
            }
        } catch (final NumberFormatException ignored) {
        }
        try {
            this.settings.setSeed(Long.parseLong(this.seedText.trim()));
        } catch (final NumberFormatException ignored) {
        }
        // Null means some entry was unknown, and then sources are left as they were. Blank text
        // gives an empty set, which does clear them.
        final Set<class_2960> sources = this.parseSourceBlocks(false);
        if (sources != null) {
            this.settings.sourceBlocks().clear();
            this.settings.sourceBlocks().addAll(sources);
        }
        final class_2960 startId = this.silentValidBlockId(this.startBlockText);
        final class_2960 endId = this.silentValidBlockId(this.endBlockText);
        if (startId != null && endId != null) {
            this.ensureEndpointStopsLocally(startId, endId);
        }
        this.settings.stops().clear();
        this.settings.stops().addAll(this.sortedStops());
        this.settings.save();
    }

    /**
     * Splits the text on commas, trims each part, and skips blanks, so "a, , b" yields a and b.
     * The LinkedHashSet drops repeats while keeping first-seen order. Returns null at the first id
     * that fails to parse or isn't in the block registry.
     */
    private Set<class_2960> parseSourceBlocks(final boolean reportErrors) {
        final Set<class_2960> result = new LinkedHashSet<>();
        final String trimmed = this.sourceBlocksText.trim();
        if (trimmed.isEmpty()) {
            return result;
        }
        for (final String raw : trimmed.split(",")) {
            final String candidate = raw.trim();
            if (candidate.isEmpty()) {
                continue;
            }
            final class_2960 id = class_2960.method_12829(candidate);
            if (id == null || !class_7923.field_41175.method_10250(id)) {
                if (reportErrors) {
                    this.setStatus("Unknown source block: " + candidate, true);
                }
                return null;
            }
            result.add(id);
        }
        return result;
    }

    /**
     * Parses and checks a block id against the block registry. It sets a status naming the role
     * ("start", "end", "gradient") and the failure kind, and returns null on failure.
     */
    private class_2960 validBlockId(final String raw, final String role) {
        final class_2960 id = class_2960.method_12829(raw.trim());
        if (id == null) {
            this.setStatus("Invalid " + role + " block ID.", true);
            return null;
        }
        if (!class_7923.field_41175.method_10250(id)) {
            this.setStatus("Unknown " + role + " block: " + id, true);
            return null;
        }
        return id;
    }

    /**
     * Same check as validBlockId but without touching the status line, for the lenient sync paths.
     */
    private class_2960 silentValidBlockId(final String raw) {
        final class_2960 id = class_2960.method_12829(raw.trim());
        return id != null && class_7923.field_41175.method_10250(id) ? id : null;
    }

    /**
     * Block of the first stop at exactly this percentage, or the fallback when none exists.
     */
    private class_2960 endpointId(final int percentage, final class_2960 fallback) {
        return this.stops.stream()
            .filter(stop -> stop.percentage() == percentage)
            .map(GradientStop::blockId)
            .findFirst()
            .orElse(fallback);
    }

    /**
     * Does nothing unless both endpoint texts are known block ids, so a half-typed endpoint never
     * replaces a saved one.
     */
    private void ensureEndpointStopsLocally() {
        final class_2960 start = this.silentValidBlockId(this.startBlockText);
        final class_2960 end = this.silentValidBlockId(this.endBlockText);
        if (start != null && end != null) {
            this.ensureEndpointStopsLocally(start, end);
        }
    }

    private void ensureEndpointStopsLocally(final class_2960 start, final class_2960 end) {
        // Every existing 0% and 100% entry is removed before the new ones are added, so exactly
        // one of each remains.
        this.stops.removeIf(stop -> stop.percentage() == 0 || stop.percentage() == 100);
        this.stops.add(new GradientStop(0, start));
        this.stops.add(new GradientStop(100, end));
        this.stops.sort(Comparator.comparingInt(GradientStop::percentage));
    }

    /**
     * Returns a sorted copy, leaving the working list's order as it is.
     */
    private List<GradientStop> sortedStops() {
        return this.stops.stream().sorted(Comparator.comparingInt(GradientStop::percentage)).toList();
    }

    /**
     * Only stops strictly inside (0, 100) get their own rows. The endpoints are edited through the
     * start and end fields.
     */
    private List<GradientStop> intermediateStops() {
        return this.sortedStops().stream()
            .filter(stop -> stop.percentage() > 0 && stop.percentage() < 100)
            .toList();
    }

    private class_2561 directionLabel() {
        return class_2561.method_43470("Direction: " + this.direction.label());
    }

    private void setStatus(final String message, final boolean error) {
        this.statusMessage = message;
        this.statusError = error;
    }

    /**
     * Draws the widgets first, then the fixed labels, the scrollable text, and a tooltip, so the
     * tooltip ends up on top. Tooltip hit boxes are the label's text width and 10 px tall, and at
     * most one tooltip shows per frame.
     */
    @Override
    public void method_25394(final class_332 drawContext, final int mouseX, final int mouseY, final float delta) {
        super.method_25394(drawContext, mouseX, mouseY, delta);
        final int panelWidth = Math.min(500, this.field_22789 - 24);
        final int x = (this.field_22789 - panelWidth) / 2;
        final int sourceLabelY = 34;
        final int controlsLabelY = 72;
        drawContext.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 14, 0xFFFFFF);
        drawContext.method_27535(this.field_22793, class_2561.method_43470("Source blocks (comma-separated)"), x, sourceLabelY, 0xFFFFFF);
        drawContext.method_27535(this.field_22793, class_2561.method_43470("Softness (%)"), x + 190, controlsLabelY, 0xFFFFFF);
        drawContext.method_27535(this.field_22793, class_2561.method_43470("Seed"), x + 270, controlsLabelY, 0xFFFFFF);
        drawContext.method_27535(this.field_22793, class_2561.method_43470("Gradient stops"), x, 118, 0xFFFFFF);
        this.renderGradientRows(drawContext, x, panelWidth);
        if (isHovering(x, sourceLabelY, this.field_22793.method_1727("Source blocks (comma-separated)"), 10, mouseX, mouseY)) {
            drawContext.method_51434(this.field_22793, SOURCE_TOOLTIP, mouseX, mouseY);
        } else if (isHovering(x + 190, controlsLabelY, this.field_22793.method_1727("Softness (%)"), 10, mouseX, mouseY)) {
            drawContext.method_51434(this.field_22793, SOFTNESS_TOOLTIP, mouseX, mouseY);
        }
    }

    /**
     * Draws the text that scrolls with the rows: the empty-stops hint, the status line, and the
     * scrollbar. rowsBase 196 must match initGradientStops (140 + 28 + 28), or the text drifts
     * from the widgets.
     */
    private void renderGradientRows(final class_332 drawContext, final int x, final int panelWidth) {
        final int footerY = this.footerY();
        final int scrollBottom = footerY - 8;
        final List<GradientStop> intermediate = this.intermediateStops();
        final int rowsBase = 196;
        if (intermediate.isEmpty()) {
            final int emptyY = rowsBase + 6 - this.scrollOffset;
            // Text is drawn only when its top edge lies inside the scroll region. Unlike widgets,
            // its height is not checked.
            if (emptyY >= MANUAL_SCROLL_TOP && emptyY < scrollBottom) {
                drawContext.method_27535(this.field_22793, class_2561.method_43470("No intermediate stops defined."), x + 60, emptyY, 0x808080);
            }
        }
        final int intermediateDisplayRows = Math.max(1, intermediate.size());
        final int endRowBase = rowsBase + (intermediateDisplayRows * 24) + 4;
        final int statusY = endRowBase + 28 - this.scrollOffset;
        if (!this.statusMessage.isEmpty() && statusY >= MANUAL_SCROLL_TOP && statusY < scrollBottom) {
            this.drawStatus(drawContext, panelWidth, statusY);
        }
        if (this.maxScroll > 0) {
            final int trackTop = MANUAL_SCROLL_TOP;
            final int trackBottom = scrollBottom;
            final int trackHeight = Math.max(1, trackBottom - trackTop);
            // Thumb size is the visible share of the content, with an 18 px minimum. Example:
            // trackHeight 80 and maxScroll 76 give max(18, 6400 / 156) = 41 px. With scrollOffset
            // 38 the thumb sits at 132 + round(0.5 × 39) = 152.
            final int thumbHeight = Math.max(18, trackHeight * trackHeight / (trackHeight + this.maxScroll));
            final int thumbTravel = Math.max(1, trackHeight - thumbHeight);
            final int thumbY = trackTop + (int) Math.round((double) this.scrollOffset / this.maxScroll * thumbTravel);
            // Bar sits 4 px right of the panel, pulled in so it stays at least 5 px inside the
            // screen's right edge.
            final int barX = Math.min(this.field_22789 - 5, x + panelWidth + 4);
            drawContext.method_25294(barX, trackTop, barX + 2, trackBottom, 0x60000000);
            drawContext.method_25294(barX, thumbY, barX + 2, thumbY + thumbHeight, 0xFFC0C0C0);
        }
    }

    /**
     * Trims the message to the panel width and centres it on the screen, red for errors and green
     * otherwise.
     */
    private void drawStatus(final class_332 drawContext, final int panelWidth, final int y) {
        drawContext.method_27534(
            this.field_22793,
            class_2561.method_43470(this.field_22793.method_27523(this.statusMessage, panelWidth)),
            this.field_22789 / 2,
            y,
            this.statusError ? 0xFF5555 : 0x55FF55
        );
    }

    private static boolean isHovering(
        final int x,
        final int y,
        final int width,
        final int height,
        final int mouseX,
        final int mouseY
    ) {
        // Half-open bounds: the right and bottom edges themselves count as outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean method_25401(
        final double mouseX,
        final double mouseY,
        final double horizontalAmount,
        final double verticalAmount
    ) {
        // Wheel deltas are subtracted, so scrolling up (positive delta) moves the content back
        // toward the top. When the offset actually changes, the event is consumed and the rows are
        // rebuilt at the new positions. Otherwise it passes to the default handling.
        if (this.maxScroll > 0) {
            final int previous = this.scrollOffset;
            this.scrollOffset = Math.max(
                0,
                Math.min(this.maxScroll, this.scrollOffset - (int) Math.round(verticalAmount * SCROLL_STEP))
            );
            if (this.scrollOffset != previous) {
                this.method_41843();
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Every close path, including Back and a successful execute, saves leniently before returning
     * to the parent screen.
     */
    @Override
    public void method_25419() {
        this.syncAndSaveSilently();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
