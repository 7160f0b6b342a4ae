/*
 * Presents a settings panel that edits values held by KleeneBuildsSettings.INSTANCE: a selection
 * item id, typed into a text field and checked against the item registry on Save, and three
 * keybinds for the operation menu, undo and redo. A keybind button sets captureTarget, after which
 * the key handlers collect distinct key codes while they are held. Once every held key is let go,
 * the combination is validated and saved by the settings object. Draft fields mirror the stored
 * values so button labels can be rebuilt, and keybind presets reset and save straight away. Status
 * text from any action is drawn in green or red below the last section.
 */
package com.elremex.kleenebuilds.screen;

import com.elremex.kleenebuilds.selection.SelectionManager;
import com.elremex.kleenebuilds.settings.KleeneBuildsSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

public final class SettingsScreen extends class_437 {
    private final class_437 parent;
    private final KleeneBuildsSettings settings = KleeneBuildsSettings.INSTANCE;

    /**
     * Editable copies of the stored values, loaded once in the constructor; the keybind drafts are
     * reloaded from settings after each save or reset, so labels show what was stored.
     */
    private String draftSelectionItemId;
    private int[] draftOperationMenuKeybind;
    private int[] draftUndoKeybind;
    private int[] draftRedoKeybind;
    /**
     * NONE means no recording; any other value routes key events into capture instead of the
     * default handling.
     */
    private CaptureTarget captureTarget = CaptureTarget.NONE;
    /**
     * Distinct key codes in the order they were first pressed during the current recording; this
     * order becomes the saved combination.
     */
    private final List<Integer> capturedKeys = new ArrayList<>();
    /**
     * Keys pressed during recording and not yet let go; a recording finishes only when this set
     * becomes empty again.
     */
    private final Set<Integer> heldCapturedKeys = new HashSet<>();
    /**
     * Kept so their labels can be rewritten during recording without rebuilding the widgets; null
     * until method_25426 has run.
     */
    private class_4185 operationKeybindButton;
    private class_4185 undoKeybindButton;
    private class_4185 redoKeybindButton;
    /**
     * An empty message draws nothing; statusError picks red over green.
     */
    private String statusMessage = "";
    private boolean statusError;

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Kleene Builds Settings"));
        this.parent = parent;
        this.draftSelectionItemId = this.settings.selectionItemId().toString();
        this.draftOperationMenuKeybind = this.settings.operationMenuKeybind();
        this.draftUndoKeybind = this.settings.undoKeybind();
        this.draftRedoKeybind = this.settings.redoKeybind();
    }

    @Override
    protected void method_25426() {
        // The panel is at most 420 wide and keeps at least 12 pixels of margin on each side; at a
        // width of 300, panelWidth is 276 and left is 12. method_25394 repeats these numbers, so
        // both must change together.
        final int panelWidth = Math.min(420, this.field_22789 - 24);
        final int left = (this.field_22789 - panelWidth) / 2;
        final int selectionY = 42;
        final int operationY = 136;
        final int historyY = 228;
        final int smallButton = 96;

        // The field takes up to 128 characters, shows the rotten flesh id as a hint when empty,
        // and copies every edit into draftSelectionItemId, so Save always checks the current text.
        final class_342 selectionItemField = this.method_37063(new class_342(
            this.field_22793,
            left,
            selectionY + 20,
            panelWidth - smallButton - 6,
            20,
            class_2561.method_43470("Selection item")
        ));
        selectionItemField.method_1880(128);
        selectionItemField.method_47404(class_2561.method_43470("minecraft:rotten_flesh"));
        selectionItemField.method_1852(this.draftSelectionItemId);
        selectionItemField.method_1863(value -> this.draftSelectionItemId = value);

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Save"),
                button -> this.saveSelectionItem()
            ).method_46434(left + panelWidth - smallButton, selectionY + 20, smallButton, 20).method_46431());

        // The preset writes only the draft id; nothing is validated or stored until Save is
        // pressed.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Rotten Flesh Preset"),
                button -> {
                    this.draftSelectionItemId = class_7923.field_41178.method_10221(class_1802.field_8511).toString();
                    this.method_41843();
                }
            ).method_46434(left, selectionY + 48, panelWidth, 20).method_46431());

        // Clicking starts a recording for this keybind; the label then shows the keys as they are
        // captured.
        this.operationKeybindButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470(this.keybindButtonLabel(CaptureTarget.OPERATION_MENU)),
                button -> this.beginKeybindCapture(CaptureTarget.OPERATION_MENU)
            ).method_46434(left, operationY + 20, panelWidth, 20).method_46431());

        // Unlike the item preset, this ends any recording in progress, then resets and saves the
        // stored keybind at once before reloading the draft from settings.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("B + C Preset"),
                button -> {
                    this.cancelCapture();
                    this.settings.resetOperationMenuKeybind();
                    this.settings.save();
                    this.draftOperationMenuKeybind = this.settings.operationMenuKeybind();
                    this.setStatus("Operation-menu keybind reset to B + C.", false);
                    this.method_41843();
                }
            ).method_46434(left, operationY + 48, panelWidth, 20).method_46431());

        // Two columns split by a 6 pixel gap: with panelWidth 276, each column is 135 wide and the
        // right column starts at left + 141.
        final int halfWidth = (panelWidth - 6) / 2;
        this.undoKeybindButton = this.method_37063(class_4185.method_46430(
            class_2561.method_43470(this.keybindButtonLabel(CaptureTarget.UNDO)),
            button -> this.beginKeybindCapture(CaptureTarget.UNDO)
        ).method_46434(left, historyY + 20, halfWidth, 20).method_46431());

        this.redoKeybindButton = this.method_37063(class_4185.method_46430(
            class_2561.method_43470(this.keybindButtonLabel(CaptureTarget.REDO)),
            button -> this.beginKeybindCapture(CaptureTarget.REDO)
        ).method_46434(left + halfWidth + 6, historyY + 20, halfWidth, 20).method_46431());

        // The undo and redo presets follow the same order as the operation-menu preset: cancel,
        // reset, save, reload.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Ctrl + Left Preset"),
            button -> {
                this.cancelCapture();
                this.settings.resetUndoKeybind();
                this.settings.save();
                this.draftUndoKeybind = this.settings.undoKeybind();
                this.setStatus("Undo keybind reset to Ctrl + Left.", false);
                this.method_41843();
            }
        ).method_46434(left, historyY + 48, halfWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Ctrl + Right Preset"),
            button -> {
                this.cancelCapture();
                this.settings.resetRedoKeybind();
                this.settings.save();
                this.draftRedoKeybind = this.settings.redoKeybind();
                this.setStatus("Redo keybind reset to Ctrl + Right.", false);
                this.method_41843();
            }
        ).method_46434(left + halfWidth + 6, historyY + 48, halfWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Back"),
            button -> this.method_25419()
        ).method_46434((this.field_22789 - 160) / 2, this.field_22790 - 34, 160, 20).method_46431());
    }

    /**
     * Starts a fresh recording: both key sets are emptied so keys from an earlier attempt cannot
     * leak in, and the old status is cleared.
     */
    private void beginKeybindCapture(final CaptureTarget target) {
        this.captureTarget = target;
        this.capturedKeys.clear();
        this.heldCapturedKeys.clear();
        this.statusMessage = "";
        this.updateKeybindButtons();
    }

    /**
     * Stops recording without saving; callers refresh the labels themselves, through
     * updateKeybindButtons or a rebuild.
     */
    private void cancelCapture() {
        this.captureTarget = CaptureTarget.NONE;
        this.capturedKeys.clear();
        this.heldCapturedKeys.clear();
    }

    /**
     * For the target being recorded, shows Recording... until the first key arrives and then the
     * keys captured so far; for any other target, shows its draft combination, such as Undo: Ctrl
     * + Left.
     */
    private String keybindButtonLabel(final CaptureTarget target) {
        if (this.captureTarget == target) {
            if (this.capturedKeys.isEmpty()) {
                return target.label + ": Recording...";
            }
            return target.label + ": " + formatKeybind(
                this.capturedKeys.stream().mapToInt(Integer::intValue).toArray()
            );
        }

        return target.label + ": " + formatKeybind(this.keybindFor(target));
    }

    /**
     * NONE has no keybind and yields an empty array, which formats to an empty string.
     */
    private int[] keybindFor(final CaptureTarget target) {
        return switch (target) {
            case NONE -> new int[0];
            case OPERATION_MENU -> this.draftOperationMenuKeybind;
            case UNDO -> this.draftUndoKeybind;
            case REDO -> this.draftRedoKeybind;
        };
    }

    /**
     * The buttons are null before the first layout pass, so each one is checked before its text is
     * replaced.
     */
    private void updateKeybindButtons() {
        if (this.operationKeybindButton != null) {
            this.operationKeybindButton.method_25355(class_2561.method_43470(this.keybindButtonLabel(CaptureTarget.OPERATION_MENU)));
        }

        if (this.undoKeybindButton != null) {
            this.undoKeybindButton.method_25355(class_2561.method_43470(this.keybindButtonLabel(CaptureTarget.UNDO)));
        }

        if (this.redoKeybindButton != null) {
            this.redoKeybindButton.method_25355(class_2561.method_43470(this.keybindButtonLabel(CaptureTarget.REDO)));
        }
    }

    /**
     * The trimmed text must parse to an id, exist in the item registry and not resolve to
     * class_1802.field_8162. Otherwise an error status is shown and nothing is stored. Because of
     * the trim, input such as ' minecraft:stick ' is accepted.
     */
    private void saveSelectionItem() {
        final class_2960 itemId = class_2960.method_12829(this.draftSelectionItemId.trim());
        if (itemId == null || !class_7923.field_41178.method_10250(itemId)
                || class_7923.field_41178.method_63535(itemId) == class_1802.field_8162) {
            this.setStatus("Unknown or unusable item: " + this.draftSelectionItemId.trim(), true);
            return;
        }

        // changed must be computed before setSelectionItem, since afterwards the stored id already
        // equals itemId.
        final boolean changed = !itemId.equals(this.settings.selectionItemId());
        this.settings.setSelectionItem(itemId);
        this.settings.save();
        this.draftSelectionItemId = itemId.toString();

        // A new item clears the current selection and calls method_1507 with null instead of
        // returning to the parent; an unchanged item only sets a status and stays on this screen.
        if (changed) {
            SelectionManager.INSTANCE.clear();
            if (this.field_22787 != null) {
                this.field_22787.method_1507(null);
            }
            return;
        }

        this.setStatus("Selection item saved.", false);
        this.method_41843();
    }

    /**
     * Stores the captured keys for the current target; a setter returning false rejects the
     * combination. This must run while captureTarget still names the target, because the setter is
     * chosen from it.
     */
    private void saveCapturedKeybind() {
        final int[] keybind = this.capturedKeys.stream().mapToInt(Integer::intValue).toArray();
        final boolean saved = switch (this.captureTarget) {
            case OPERATION_MENU -> this.settings.setOperationMenuKeybind(keybind);
            case UNDO -> this.settings.setUndoKeybind(keybind);
            case REDO -> this.settings.setRedoKeybind(keybind);
            case NONE -> false;
        };

        if (!saved) {
            // The minimum in the message follows the capture rule: 2 keys for the operation menu,
            // 1 for undo and redo.
            final int minimum = this.captureTarget == CaptureTarget.OPERATION_MENU ? 2 : 1;
            this.setStatus(
                "This keybind must contain at least " + minimum + " different keyboard key"
                    + (minimum == 1 ? "." : "s."),
                true
            );
            return;
        }

        // All three drafts are reloaded, not only the saved one, so every draft stays in step with
        // settings.
        this.settings.save();
        this.draftOperationMenuKeybind = this.settings.operationMenuKeybind();
        this.draftUndoKeybind = this.settings.undoKeybind();
        this.draftRedoKeybind = this.settings.redoKeybind();
        this.setStatus(this.captureTarget.label + " saved: " + formatKeybind(keybind), false);
    }

    private void setStatus(final String message, final boolean error) {
        this.statusMessage = message;
        this.statusError = error;
    }

    @Override
    public boolean method_25404(final int keyCode, final int scanCode, final int modifiers) {
        if (this.captureTarget == CaptureTarget.NONE) {
            return super.method_25404(keyCode, scanCode, modifiers);
        }

        // Escape always cancels the recording and can never become part of a combination.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.cancelCapture();
            this.setStatus("Keybind change cancelled.", false);
            this.updateKeybindButtons();
            return true;
        }

        // Codes below GLFW_KEY_SPACE, such as GLFW_KEY_UNKNOWN (-1), are ignored.
        if (!isKeyboardKey(keyCode)) {
            return true;
        }

        // A key that is already held is skipped, so repeated events from one held key add nothing.
        if (!this.heldCapturedKeys.add(keyCode)) {
            return true;
        }

        // A key let go and pressed again while others are still held is already captured and is
        // not listed twice; pressing B, C, B gives B + C.
        if (!this.capturedKeys.contains(keyCode)) {
            this.capturedKeys.add(keyCode);
            this.updateKeybindButtons();
        }
        return true;
    }

    @Override
    public boolean method_16803(final int keyCode, final int scanCode, final int modifiers) {
        if (this.captureTarget == CaptureTarget.NONE) {
            return super.method_16803(keyCode, scanCode, modifiers);
        }

        this.heldCapturedKeys.remove(keyCode);
        // A release with nothing captured, such as a key that was already down when recording
        // began, ends nothing.
        if (this.heldCapturedKeys.isEmpty() && !this.capturedKeys.isEmpty()) {
            final int minimum = this.captureTarget == CaptureTarget.OPERATION_MENU ? 2 : 1;
            if (this.capturedKeys.size() >= minimum) {
                // The target is copied first because saveCapturedKeybind reads captureTarget,
                // which is reset right after it.
                final CaptureTarget completedTarget = this.captureTarget;
                this.saveCapturedKeybind();
                this.captureTarget = CaptureTarget.NONE;
                this.capturedKeys.clear();
                this.updateKeybindButtons();
                // On success the status is rewritten from the reloaded draft; on a rejected
                // combination the error from saveCapturedKeybind stays visible. In both cases the
                // recording has ended.
                if (!this.statusError) {
                    this.setStatus(
                        completedTarget.label + " saved: " + formatKeybind(this.keybindFor(completedTarget)),
                        false
                    );
                }
            } else {
                // Only the operation menu can reach this branch, because any non-empty capture
                // meets a 1-key minimum. Pressing and releasing B alone clears the keys but keeps
                // recording, so the user can try again.
                this.capturedKeys.clear();
                this.setStatus("Keep the first key held while pressing at least one more key.", true);
                this.updateKeybindButtons();
            }
        }
        return true;
    }

    /**
     * Accepts GLFW key codes from GLFW_KEY_SPACE through GLFW_KEY_LAST inclusive.
     */
    private static boolean isKeyboardKey(final int key) {
        return key >= GLFW.GLFW_KEY_SPACE && key <= GLFW.GLFW_KEY_LAST;
    }

    /**
     * Joins the key names with ' + '; an empty array gives an empty string.
     */
    private static String formatKeybind(final int[] keys) {
        final StringBuilder builder = new StringBuilder();
        for (int index = 0; index < keys.length; index++) {
            if (index > 0) {
                builder.append(" + ");
            }
            builder.append(keyName(keys[index]));
        }
        return builder.toString();
    }

    /**
     * Prefers the layout-specific name from glfwGetKeyName, which is returned for printable keys,
     * upper-cased with Locale.ROOT so the result does not depend on the default locale; all other
     * keys fall back to the table below.
     */
    private static String keyName(final int key) {
        final String glfwName = GLFW.glfwGetKeyName(key, 0);
        if (glfwName != null && !glfwName.isBlank()) {
            return glfwName.toUpperCase(Locale.ROOT);
        }

        return switch (key) {
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Ctrl";
            case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
            case GLFW.GLFW_KEY_LEFT_SUPER -> "Left Super";
                case GLFW.GLFW_KEY_RIGHT_SUPER -> "Right Super";
                case GLFW.GLFW_KEY_RIGHT_CONTROL -> "Right Ctrl";
                case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
                case GLFW.GLFW_KEY_DELETE -> "Delete";
                case GLFW.GLFW_KEY_INSERT -> "Insert";
                case GLFW.GLFW_KEY_HOME -> "Home";
                case GLFW.GLFW_KEY_END -> "End";
                case GLFW.GLFW_KEY_PAGE_UP -> "Page Up";
                case GLFW.GLFW_KEY_PAGE_DOWN -> "Page Down";
                case GLFW.GLFW_KEY_RIGHT -> "Right";
                case GLFW.GLFW_KEY_LEFT -> "Left";
                case GLFW.GLFW_KEY_DOWN -> "Down";
                case GLFW.GLFW_KEY_UP -> "Up";
                case GLFW.GLFW_KEY_TAB -> "Tab";
                case GLFW.GLFW_KEY_ENTER -> "Enter";
                case GLFW.GLFW_KEY_PAUSE -> "Pause";
                case GLFW.GLFW_KEY_PRINT_SCREEN -> "Print Screen";
                case GLFW.GLFW_KEY_SCROLL_LOCK -> "Scroll Lock";
                case GLFW.GLFW_KEY_CAPS_LOCK -> "Caps Lock";
                case GLFW.GLFW_KEY_NUM_LOCK -> "Num Lock";
                case GLFW.GLFW_KEY_SPACE -> "Space";
                case GLFW.GLFW_KEY_APOSTROPHE -> "'";
                case GLFW.GLFW_KEY_COMMA -> ",";
                case GLFW.GLFW_KEY_MINUS -> "-";
                case GLFW.GLFW_KEY_PERIOD -> ".";
                case GLFW.GLFW_KEY_SLASH -> "/";
                case GLFW.GLFW_KEY_SEMICOLON -> ";";
                case GLFW.GLFW_KEY_EQUAL -> "=";
                case GLFW.GLFW_KEY_LEFT_BRACKET -> "[";
                case GLFW.GLFW_KEY_RIGHT_BRACKET -> "]";
                case GLFW.GLFW_KEY_BACKSLASH -> "\\";
                case GLFW.GLFW_KEY_GRAVE_ACCENT -> "`";
            // GLFW numbers the function keys in one run, so GLFW_KEY_F5 gives 5 here and prints
            // F5. Any other code prints as Key followed by its number.
            default -> key >= GLFW.GLFW_KEY_F1 && key <= GLFW.GLFW_KEY_F25
                ? "F" + (key - GLFW.GLFW_KEY_F1 + 1)
                : "Key " + key;
        };
    }

    @Override
    public void method_25394(final class_332 context, final int mouseX, final int mouseY, final float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The title and headings are drawn after super, over the widgets; their y values must
        // match those in method_25426, or the labels drift away from their widgets.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFF);

        final int panelWidth = Math.min(420, this.field_22789 - 24);
        final int left = (this.field_22789 - panelWidth) / 2;
        final int selectionY = 42;
        final int operationY = 136;
        final int historyY = 228;
        context.method_27535(this.field_22793, class_2561.method_43470("Selection item"), left, selectionY, 0xFFFFFF);
        context.method_27535(this.field_22793,
            class_2561.method_43470("Changing the selection item clears the current selection."),
            left,
            selectionY + 76,
            0xA0A0A0
        );

        context.method_27535(this.field_22793, class_2561.method_43470("Operation-menu keybind"), left, operationY, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Undo / redo keybinds"), left, historyY, 0xFFFFFF);

        // The status line sits 78 below the undo/redo heading but never closer than 52 to the
        // bottom edge: at a height of 240, min(306, 188) puts it at 188.
        if (!this.statusMessage.isEmpty()) {
            context.method_27534(
                this.field_22793,
                class_2561.method_43470(this.statusMessage),
                this.field_22789 / 2,
                Math.min(historyY + 78, this.field_22790 - 52),
                this.statusError ? 0xFF5555 : 0x55FF55
            );
        }
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    /**
     * Names the keybind that a recording writes to. label prefixes button text and status
     * messages, and NONE means no recording is running.
     */
    private enum CaptureTarget {
        NONE(""),
        OPERATION_MENU("Operation menu"),
        UNDO("Undo"),
        REDO("Redo");

        private final String label;

        CaptureTarget(final String label) {
            this.label = label;
        }
    }
}
