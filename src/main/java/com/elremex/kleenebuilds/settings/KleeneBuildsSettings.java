/*
 * Holds the mod's client settings: the class_2960 id of the selection item and three keyboard
 * bindings stored as GLFW key-code arrays. A single INSTANCE is built when the class is
 * initialised, by reading settings.json under the Fabric config directory; each stored field is
 * checked on its own, and any value that is missing or fails its check keeps its default. Setters
 * check keybinds with the same rules as loading, and getters hand out copies. save() writes the
 * current values back as pretty-printed JSON.
 */
package com.elremex.kleenebuilds.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

public final class KleeneBuildsSettings {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final class_2960 DEFAULT_SELECTION_ITEM = class_2960.method_60655("minecraft", "rotten_flesh");
	private static final int[] DEFAULT_OPERATION_MENU_KEYBIND = {GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_C};
	private static final int[] DEFAULT_UNDO_KEYBIND = {GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_LEFT};
	private static final int[] DEFAULT_REDO_KEYBIND = {GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT};
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("kleenebuilds").resolve("settings.json");

	/**
	 * This must stay below GSON, CONFIG_PATH and the DEFAULT_* constants, because static fields
	 * are set in source order and load() reads all of them; placed above them, load() would see
	 * nulls.
	 */
	public static final KleeneBuildsSettings INSTANCE = load();

	private class_2960 selectionItem = DEFAULT_SELECTION_ITEM;
	private int[] operationMenuKeybind = DEFAULT_OPERATION_MENU_KEYBIND.clone();
	private int[] undoKeybind = DEFAULT_UNDO_KEYBIND.clone();
	private int[] redoKeybind = DEFAULT_REDO_KEYBIND.clone();

	private KleeneBuildsSettings() {
	}

	private static KleeneBuildsSettings load() {
		KleeneBuildsSettings settings = new KleeneBuildsSettings();
		// When no file exists yet, defaults are returned and nothing is written; the file appears
		// only once save() is called.
		if (!Files.isRegularFile(CONFIG_PATH)) {
			return settings;
		}

		try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
			// Gson returns null for an empty file, so an empty settings.json also yields plain
			// defaults.
			PersistedData data = GSON.fromJson(reader, PersistedData.class);
			if (data == null) {
				return settings;
			}

			// An id is accepted only if method_12829 parses it, the registry has it, and it does
			// not resolve to class_1802.field_8162; otherwise the default item stays.
			class_2960 itemId = class_2960.method_12829(data.selectionItem);
			if (itemId != null && class_7923.field_41178.method_10250(itemId) && class_7923.field_41178.method_63535(itemId) != class_1802.field_8162) {
				settings.selectionItem = itemId;
			}
			// The menu binding needs at least two distinct keys. If the array is absent or
			// invalid, the separate hold and press fields are used, but only when both are valid
			// and different; their -1 defaults fail that check.
			if (isValidKeybind(data.operationMenuKeybind, 2)) {
				settings.operationMenuKeybind = data.operationMenuKeybind.clone();
			} else if (isValidKeyboardKey(data.operationMenuHoldKey)
					&& isValidKeyboardKey(data.operationMenuPressKey)
					&& data.operationMenuHoldKey != data.operationMenuPressKey) {
				// Fall back to the separate hold/press key fields
				settings.operationMenuKeybind = new int[]{data.operationMenuHoldKey, data.operationMenuPressKey};
			}
			// Undo and redo need only one key, and each falls back to its own default on its own.
			if (isValidKeybind(data.undoKeybind, 1)) {
				settings.undoKeybind = data.undoKeybind.clone();
			}
			if (isValidKeybind(data.redoKeybind, 1)) {
				settings.redoKeybind = data.redoKeybind.clone();
			}
		} catch (IOException | RuntimeException exception) {
			System.err.println("[Kleene Builds] Failed to load settings: " + exception.getMessage());
		}

		return settings;
	}

	/**
	 * The hold and press fields keep their -1 defaults in the written JSON; on the next load the
	 * valid array takes precedence, so they are ignored.
	 */
	public void save() {
		PersistedData data = new PersistedData();
		data.selectionItem = selectionItem.toString();
		data.operationMenuKeybind = operationMenuKeybind.clone();
		data.undoKeybind = undoKeybind.clone();
		data.redoKeybind = redoKeybind.clone();

		try {
			// Creates the kleenebuilds folder on first save. Write failures are only logged, so
			// the in-memory settings stay as they are.
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(data, writer);
			}
		} catch (IOException exception) {
			System.err.println("[Kleene Builds] Failed to save settings: " + exception.getMessage());
		}
	}

	public class_2960 selectionItemId() {
		return selectionItem;
	}

	/**
	 * Resolved through the registry on each call, so a change made by setSelectionItem takes
	 * effect at once.
	 */
	public class_1792 selectionItem() {
		return class_7923.field_41178.method_63535(selectionItem);
	}

	/**
	 * Unlike load(), this performs no registry or null check on the id.
	 */
	public void setSelectionItem(class_2960 selectionItem) {
		this.selectionItem = selectionItem;
	}

	public boolean isSelectionTool(class_1799 stack) {
		return stack.method_31574(selectionItem());
	}

	public boolean isHoldingSelectionTool(class_1799 mainHand, class_1799 offHand) {
		return isSelectionTool(mainHand) || isSelectionTool(offHand);
	}

	public int[] operationMenuKeybind() {
		return operationMenuKeybind.clone();
	}

	/**
	 * An invalid array returns false and leaves the current binding unchanged. A copy is stored,
	 * so the caller's array can be reused.
	 */
	public boolean setOperationMenuKeybind(int[] keys) {
		if (!isValidKeybind(keys, 2)) {
			return false;
		}
		operationMenuKeybind = keys.clone();
		return true;
	}

	public void resetOperationMenuKeybind() {
		operationMenuKeybind = DEFAULT_OPERATION_MENU_KEYBIND.clone();
	}

	public int[] undoKeybind() {
		return undoKeybind.clone();
	}

	public boolean setUndoKeybind(int[] keys) {
		if (!isValidKeybind(keys, 1)) {
			return false;
		}
		undoKeybind = keys.clone();
		return true;
	}

	public void resetUndoKeybind() {
		undoKeybind = DEFAULT_UNDO_KEYBIND.clone();
	}

	public int[] redoKeybind() {
		return redoKeybind.clone();
	}

	public boolean setRedoKeybind(int[] keys) {
		if (!isValidKeybind(keys, 1)) {
			return false;
		}
		redoKeybind = keys.clone();
		return true;
	}

	public void resetRedoKeybind() {
		redoKeybind = DEFAULT_REDO_KEYBIND.clone();
	}

	/**
	 * A valid binding is non-null, has at least minimumLength entries, every code is in the
	 * keyboard range, and no code repeats (checked pairwise). For example, {B, B} fails the
	 * duplicate check, and {} fails a minimum of 1.
	 */
	private static boolean isValidKeybind(int[] keys, int minimumLength) {
		if (keys == null || keys.length < minimumLength) {
			return false;
		}
		for (int i = 0; i < keys.length; i++) {
			if (!isValidKeyboardKey(keys[i])) {
				return false;
			}
			for (int j = i + 1; j < keys.length; j++) {
				if (keys[i] == keys[j]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The range runs from GLFW_KEY_SPACE to GLFW_KEY_MENU inclusive, so GLFW_KEY_UNKNOWN (-1) and
	 * the -1 placeholders are rejected.
	 */
	private static boolean isValidKeyboardKey(int keyCode) {
		return keyCode >= GLFW.GLFW_KEY_SPACE && keyCode <= GLFW.GLFW_KEY_MENU;
	}

	@Override
	public String toString() {
		return "KleeneBuildsSettings{"
				+ "selectionItem=" + selectionItem
				+ ", operationMenuKeybind=" + Arrays.toString(operationMenuKeybind)
				+ ", undoKeybind=" + Arrays.toString(undoKeybind)
				+ ", redoKeybind=" + Arrays.toString(redoKeybind)
				+ '}';
	}

	/**
	 * Mirrors the JSON layout. Absent arrays deserialise as null, which isValidKeybind rejects. An
	 * absent selectionItem falls back to the default id string.
	 */
	private static final class PersistedData {
		private String selectionItem = DEFAULT_SELECTION_ITEM.toString();
		private int[] operationMenuKeybind;
		private int[] undoKeybind;
		private int[] redoKeybind;
		private int operationMenuHoldKey = -1;
		private int operationMenuPressKey = -1;
	}
}
