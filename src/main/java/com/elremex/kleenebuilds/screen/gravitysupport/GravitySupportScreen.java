/*
 * Provides an editing screen for the gravity-support operation, with a default support block, a
 * paged list of per-gravity-block support mappings and an Execute action. Text field contents live
 * in draft strings, so each call to method_25426 reseeds the fields from them and typed text is
 * kept. Each change that passes validation is copied into GravitySupportSettings and saved at
 * once. method_25426 and method_25394 compute the same layout coordinates separately and both page
 * through sortedMappings, so the two must change together. Execute saves everything, runs
 * GravitySupportOperation with settings.toConfig() and returns to the parent screen only on
 * success.
 */
package com.elremex.kleenebuilds.screen.gravitysupport;

import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationResult;
import com.elremex.kleenebuilds.operation.gravitysupport.GravitySupportOperation;
import com.elremex.kleenebuilds.operation.gravitysupport.GravitySupportSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2346;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public final class GravitySupportScreen extends class_437 {
    /**
     * Mappings shown per page. This also fixes the footer position, since space is kept for a full
     * page of 3 rows at 24 px each even when fewer rows exist.
     */
    private static final int PAGE_SIZE = 3;

    private final class_437 parent;
    private final OperationContext context;
    private final GravitySupportOperation operation;
    private final GravitySupportSettings settings;
    /**
     * Working copy of the saved mappings, edited by this screen and pushed into settings by
     * syncMappingsAndSave. Insertion order is kept here, but display order comes from
     * sortedMappings.
     */
    private final Map<class_2960, class_2960> customMappings = new LinkedHashMap<>();
    /**
     * Drafts hold field text between calls to method_25426. The default starts from the saved
     * setting, while both mapping drafts start empty.
     */
    private String draftDefaultBlockId;
    private String draftGravityBlockId = "";
    private String draftSupportBlockId = "";
    private String statusMessage = "";
    private boolean statusError;
    /**
     * Zero-based page index. A removal can leave it past the end, and method_25426 then clamps it.
     */
    private int page;

    /**
     * Settings are loaded once, and every later save writes through this same instance.
     */
    public GravitySupportScreen(class_437 parent, OperationContext context, GravitySupportOperation operation) {
        super(class_2561.method_43470("Support Gravity Blocks"));
        this.parent = parent;
        this.context = context;
        this.operation = operation;
        this.settings = GravitySupportSettings.load();
        this.draftDefaultBlockId = settings.defaultSupportBlock().toString();
        this.customMappings.putAll(settings.customMappings());
    }

    @Override
    protected void method_25426() {
        // Example: a width of 400 gives panelWidth 376 and x 12, while widths of 494 or more cap
        // at 470.
        int panelWidth = Math.min(470, this.field_22789 - 24);
        int x = (this.field_22789 - panelWidth) / 2;
        int y = 70;

        int saveDefaultWidth = 96;
        int stringPresetWidth = 96;
        int defaultGap = 6;
        // With panelWidth 376 this is 376 - 96 - 96 - 12 = 172, which leaves both buttons side by
        // side at the right.
        int defaultFieldWidth = panelWidth - saveDefaultWidth - stringPresetWidth - (defaultGap * 2);
        class_342 defaultField = this.method_37063(new class_342(this.field_22793, x, y + 20,
                defaultFieldWidth, 20, class_2561.method_43470("Default support block")));
        defaultField.method_1880(128);
        defaultField.method_47404(class_2561.method_43470("minecraft:stone"));
        defaultField.method_1852(draftDefaultBlockId);
        // The listener copies each edit into the draft, so the text survives a later call to
        // method_25426.
        defaultField.method_1863(value -> draftDefaultBlockId = value);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("String Preset"), button -> applyStringPreset())
                .method_46434(x + defaultFieldWidth + defaultGap, y + 20, stringPresetWidth, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save Default"), button -> saveDefaultBlock())
                .method_46434(x + panelWidth - saveDefaultWidth, y + 20, saveDefaultWidth, 20)
                .method_46431());

        int mappingY = y + 58;
        int addButtonWidth = 84;
        int gap = 6;
        int fieldsWidth = panelWidth - addButtonWidth - gap;
        int gravityWidth = fieldsWidth / 2;
        // Subtracting the gap again keeps both fields and the gap inside fieldsWidth: with
        // panelWidth 376, fieldsWidth is 286, gravityWidth 143 and supportWidth 137.
        int supportWidth = fieldsWidth - gravityWidth - gap;

        class_342 gravityField = this.method_37063(new class_342(this.field_22793, x, mappingY + 20,
                gravityWidth, 20, class_2561.method_43470("Gravity block ID")));
        gravityField.method_1880(128);
        gravityField.method_47404(class_2561.method_43470("minecraft:sand"));
        gravityField.method_1852(draftGravityBlockId);
        gravityField.method_1863(value -> draftGravityBlockId = value);

        class_342 supportField = this.method_37063(new class_342(this.field_22793,
                x + gravityWidth + gap, mappingY + 20, supportWidth, 20, class_2561.method_43470("Support block ID")));
        supportField.method_1880(128);
        supportField.method_47404(class_2561.method_43470("minecraft:sandstone"));
        supportField.method_1852(draftSupportBlockId);
        supportField.method_1863(value -> draftSupportBlockId = value);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Add / Update"), button -> addOrUpdateMapping())
                .method_46434(x + panelWidth - addButtonWidth, mappingY + 20, addButtonWidth, 20)
                .method_46431());

        int rowsY = mappingY + 50;
        List<Map.Entry<class_2960, class_2960>> entries = sortedMappings();
        int pageCount = pageCount(entries.size());
        // Clamps the page after removals. With 4 mappings shown on page 1, deleting one leaves 3
        // entries and pageCount 1, so page falls back to 0. pageCount is at least 1, so this never
        // makes page negative.
        if (page >= pageCount) {
            page = pageCount - 1;
        }
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, entries.size());
        for (int i = start; i < end; i++) {
            Map.Entry<class_2960, class_2960> entry = entries.get(i);
            int rowY = rowsY + (i - start) * 24;
            // The key is captured per row, so each X button removes the mapping drawn beside it.
            class_2960 gravityId = entry.getKey();
            this.method_37063(class_4185.method_46430(class_2561.method_43470("X"), button -> {
                        customMappings.remove(gravityId);
                        syncMappingsAndSave();
                        statusMessage = "Removed " + gravityId;
                        statusError = false;
                        this.method_41843();
                    })
                    .method_46434(x + panelWidth - 30, rowY, 30, 20)
                    .method_46431());
        }

        // The footer sits after a full page of rows: rowsY is 70 + 58 + 50 = 178, so footerY is
        // 178 + 72 + 4 = 254.
        int footerY = rowsY + (PAGE_SIZE * 24) + 4;
        // Paging buttons are only added when there is more than one page.
        if (pageCount > 1) {
            class_4185 previous = this.method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> {
                        page--;
                        this.method_41843();
                    })
                    .method_46434(x, footerY, 30, 20)
                    .method_46431());
            previous.field_22763 = page > 0;

            class_4185 next = this.method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> {
                        page++;
                        this.method_41843();
                    })
                    .method_46434(x + panelWidth - 30, footerY, 30, 20)
                    .method_46431());
            next.field_22763 = page < pageCount - 1;
        }

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Execute"), button -> execute())
                .method_46434(x, footerY + 28, (panelWidth - 8) / 2, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> method_25419())
                .method_46434(x + (panelWidth + 8) / 2, footerY + 28, (panelWidth - 8) / 2, 20)
                .method_46431());
    }

    /**
     * On failure, validateSupportBlock has already set an error status, so this only returns. On
     * success, the parsed id string replaces the draft, so " minecraft:stone " becomes
     * "minecraft:stone".
     */
    private void saveDefaultBlock() {
        class_2960 supportId = validateSupportBlock(draftDefaultBlockId, "default support block");
        if (supportId == null) {
            return;
        }
        settings.setDefaultSupportBlock(supportId);
        settings.save();
        draftDefaultBlockId = supportId.toString();
        setStatus("Default support block set to " + supportId + ".", false);
        this.method_41843();
    }

    /**
     * Validation is skipped because validateSupportBlock always accepts this preset block. The
     * preset is saved straight away, like Save Default.
     */
    private void applyStringPreset() {
        class_2960 stringId = class_7923.field_41175.method_10221(class_2246.field_10589);
        draftDefaultBlockId = stringId.toString();
        settings.setDefaultSupportBlock(stringId);
        settings.save();
        setStatus("Default support block set to " + stringId + ".", false);
        this.method_41843();
    }

    /**
     * Checks run in order: parse and registry lookup, then that the block is a class_2346, then
     * the support block. The first failure sets the status and stops. An existing key is
     * overwritten, so the same path both adds and updates.
     */
    private void addOrUpdateMapping() {
        class_2960 gravityId = class_2960.method_12829(draftGravityBlockId.trim());
        if (gravityId == null || !class_7923.field_41175.method_10250(gravityId)) {
            setStatus("Unknown gravity block: " + draftGravityBlockId.trim(), true);
            return;
        }

        class_2248 gravityBlock = class_7923.field_41175.method_63535(gravityId);
        if (!(gravityBlock instanceof class_2346)) {
            setStatus(gravityId + " is not a gravity block.", true);
            return;
        }

        class_2960 supportId = validateSupportBlock(draftSupportBlockId, "support block");
        if (supportId == null) {
            return;
        }

        customMappings.put(gravityId, supportId);
        syncMappingsAndSave();
        draftGravityBlockId = "";
        draftSupportBlockId = "";
        // Jumps to the page where the key lands in sorted order, so sorted index 4 gives page 1.
        page = pageFor(gravityId);
        setStatus("Mapped " + gravityId + " to " + supportId + ".", false);
        this.method_41843();
    }

    /**
     * Returns the parsed id, or null after setting an error status in every null case, so callers
     * only need to return. Input is trimmed before parsing, and the trimmed text is echoed in the
     * message.
     */
    private class_2960 validateSupportBlock(String rawId, String label) {
        class_2960 id = class_2960.method_12829(rawId.trim());
        if (id == null || !class_7923.field_41175.method_10250(id)) {
            setStatus("Unknown " + label + ": " + rawId.trim(), true);
            return null;
        }

        class_2248 block = class_7923.field_41175.method_63535(id);
        // A class_2346 block is refused here, so no mapping or default can point to a block that
        // addOrUpdateMapping would accept as a gravity block.
        if (block instanceof class_2346) {
            setStatus("A support block cannot itself be a gravity block.", true);
            return null;
        }
        // The string block is always accepted; other blocks must be non-replaceable and free of fluid.
        if (block != class_2246.field_10589
                && (block.method_9564().method_45474() || !block.method_9564().method_26227().method_15769())) {
            setStatus(id + " cannot provide stable support.", true);
            return null;
        }
        return id;
    }

    /**
     * Saves the validated default and the current mappings before running, so settings.toConfig()
     * reflects what the screen shows. An invalid default stops here with an error status.
     */
    private void execute() {
        class_2960 supportId = validateSupportBlock(draftDefaultBlockId, "default support block");
        if (supportId == null) {
            return;
        }

        settings.setDefaultSupportBlock(supportId);
        syncMappingsAndSave();
        settings.save();

        OperationResult result = operation.execute(context, settings.toConfig());
        // The result message is only sent when both field_22787 and its field_1724 are non-null;
        // otherwise it is dropped.
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(class_2561.method_43470(result.message())
                    .method_27692(result.success() ? class_124.field_1060 : class_124.field_1061), false);
        }
        // On failure the screen stays open so the user can adjust and retry.
        if (result.success()) {
            method_25419();
        }
    }

    private void syncMappingsAndSave() {
        // Clearing first makes removals take effect. This writes into the map returned by
        // customMappings(), so it relies on that map accepting changes.
        settings.customMappings().clear();
        settings.customMappings().putAll(customMappings);
        settings.save();
    }

    private void setStatus(String message, boolean error) {
        statusMessage = message;
        statusError = error;
    }

    private List<Map.Entry<class_2960, class_2960>> sortedMappings() {
        List<Map.Entry<class_2960, class_2960>> entries = new ArrayList<>(customMappings.entrySet());
        // Sorting by key string keeps init, render and pageFor paging through the same order.
        entries.sort(Comparator.comparing(entry -> entry.getKey().toString()));
        return entries;
    }

    private int pageFor(class_2960 id) {
        List<Map.Entry<class_2960, class_2960>> entries = sortedMappings();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getKey().equals(id)) {
                return i / PAGE_SIZE;
            }
        }
        // Falls back to page 0 when the id is not found.
        return 0;
    }

    private static int pageCount(int mappingCount) {
        // Ceiling division with a floor of one page: 0 mappings give 1, 3 give 1 and 4 give 2.
        return Math.max(1, (mappingCount + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    public void method_25394(class_332 drawContext, int mouseX, int mouseY, float delta) {
        super.method_25394(drawContext, mouseX, mouseY, delta);
        drawContext.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFF);
        drawContext.method_27534(this.field_22793,
                class_2561.method_43470("Concrete powder automatically uses its matching solid concrete block unless a custom mapping for it is defined."),
                this.field_22789 / 2, 36, 0xA0A0A0);

        // These values repeat those in method_25426 and must match, or labels and rows drift away
        // from their widgets.
        int panelWidth = Math.min(470, this.field_22789 - 24);
        int x = (this.field_22789 - panelWidth) / 2;
        int y = 70;
        int mappingY = y + 58;
        int rowsY = mappingY + 50;

        drawContext.method_27535(this.field_22793, class_2561.method_43470("Default support block"), x, y + 6, 0xFFFFFF);
        drawContext.method_27535(this.field_22793, class_2561.method_43470("Custom mappings"), x, mappingY + 6, 0xFFFFFF);

        List<Map.Entry<class_2960, class_2960>> entries = sortedMappings();
        // Uses page as clamped by method_25426, so start never passes the end of the list.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, entries.size());
        if (entries.isEmpty()) {
            drawContext.method_27535(this.field_22793, class_2561.method_43470("No custom mappings defined."), x,
                    rowsY + 6, 0x808080);
        } else {
            for (int i = start; i < end; i++) {
                Map.Entry<class_2960, class_2960> entry = entries.get(i);
                int rowY = rowsY + (i - start) * 24 + 6;
                String mapping = entry.getKey() + "  ->  " + entry.getValue();
                // The width leaves room for the 30 px X button at the right edge plus 8 px of
                // spacing.
                String visibleMapping = this.field_22793.method_27523(mapping, panelWidth - 38);
                drawContext.method_27535(this.field_22793, class_2561.method_43470(visibleMapping), x, rowY, 0xFFFFFF);
            }
        }

        int footerY = rowsY + (PAGE_SIZE * 24) + 4;
        if (pageCount(entries.size()) > 1) {
            drawContext.method_27534(this.field_22793,
                    class_2561.method_43470("Page " + (page + 1) + " / " + pageCount(entries.size())),
                    this.field_22789 / 2, footerY + 6, 0xA0A0A0);
        }
        // The status is drawn below the Execute and Back row, at footerY + 54 (308 with the
        // default layout).
        if (!statusMessage.isEmpty()) {
            drawContext.method_27534(this.field_22793, class_2561.method_43470(statusMessage), this.field_22789 / 2,
                    footerY + 54, statusError ? 0xFF5555 : 0x55FF55);
        }
    }

    @Override
    public void method_25419() {
        // Returns to the parent screen instead of simply closing. Back uses this path, and so does
        // a successful Execute.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
}
