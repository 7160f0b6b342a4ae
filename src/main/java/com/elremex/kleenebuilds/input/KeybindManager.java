/*
 * Turns configured key chords into undo, redo and operation-menu actions, checked at the end of
 * every client tick. Each action has its own ChordTracker, which holds the last tick's key states
 * and how many chord keys have been matched in order. While gameplay input is unavailable the
 * handler only resyncs the trackers. Otherwise it advances them and runs the first action that
 * fires.
 */
package com.elremex.kleenebuilds.input;

import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.screen.OperationSelectionScreen;
import com.elremex.kleenebuilds.selection.AreaSelection;
import com.elremex.kleenebuilds.selection.SelectionManager;
import com.elremex.kleenebuilds.settings.KleeneBuildsSettings;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.util.Arrays;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

public final class KeybindManager {
	private static final ChordTracker OPERATION_MENU = new ChordTracker();
	private static final ChordTracker UNDO = new ChordTracker();
	private static final ChordTracker REDO = new ChordTracker();

	private KeybindManager() {
	}

	public static void initialize() {
		ClientTickEvents.END_CLIENT_TICK.register(KeybindManager::onEndTick);
	}

	private static void onEndTick(class_310 client) {
		// Without this object there is no handle to poll, so the trackers are left untouched for
		// the tick.
		if (client.method_22683() == null) {
			return;
		}

		long handle = client.method_22683().method_4490();
		KleeneBuildsSettings settings = KleeneBuildsSettings.INSTANCE;
		boolean gameplayInputAvailable = client.field_1755 == null && client.field_1724 != null && client.field_1687 != null;

		// Resyncing records keys already held as down, so after input returns they need a fresh
		// press and don't fire on the first tick back.
		if (!gameplayInputAvailable) {
			OPERATION_MENU.sync(handle, settings.operationMenuKeybind());
			UNDO.sync(handle, settings.undoKeybind());
			REDO.sync(handle, settings.redoKeybind());
			return;
		}

		// Undo is checked before redo and the menu. The early return leaves the other trackers'
		// previous states from an earlier tick, so a key pressed during this tick still counts as
		// a new press on the next one.
		if (UNDO.update(handle, settings.undoKeybind())) {
			WorldEditService.undo(client);
			return;
		}

		if (REDO.update(handle, settings.redoKeybind())) {
			WorldEditService.redo(client);
			return;
		}

		if (OPERATION_MENU.update(handle, settings.operationMenuKeybind())) {
			openOperationMenu(client);
		}
	}

	private static void openOperationMenu(class_310 client) {
		AreaSelection selection = SelectionManager.INSTANCE.getSelection();

		if (!selection.isComplete()) {
			client.field_1724.method_7353(
					class_2561
							.method_43470("Select two corners before opening operations.")
							.method_27692(class_124.field_1061),
					true);
			return;
		}

		// gameplayInputAvailable already required field_1687, so fromClient cannot throw here. The
		// screen gets a null parent.
		client.method_1507(new OperationSelectionScreen(null, OperationContext.fromClient(client, selection)));
	}

	/**
	 * Detects a chord pressed in order. With keys [A, B], A must go down first, then B must go
	 * down on a later tick while A is still held. If B is held before A goes down, it shows no new
	 * press and the chord never fires.
	 */
	private static final class ChordTracker {
		private int[] trackedKeys = new int[0];
		private boolean[] previousDown = new boolean[0];
		private int progress;

		boolean update(long handle, int[] keys) {
			if (!ensureKeys(handle, keys)) {
				return false;
			}

			boolean[] down = readDown(handle, keys);

			// Releasing any key that was already matched restarts the chord from its first key.
			for (int i = 0; i < progress; i++) {
				if (!down[i]) {
					progress = 0;
					break;
				}
			}

			boolean triggered = false;

			if (progress < keys.length) {
				boolean expectedPressed = down[progress] && !previousDown[progress];

				// At most one key advances per tick, and only on an up-to-down edge with every
				// earlier key still held.
				if (expectedPressed && earlierKeysAreHeld(down, progress)) {
					progress++;

					if (progress == keys.length) {
						triggered = true;
						progress = 0;
					}
				}
			}

			previousDown = down;
			return triggered;
		}

		void sync(long handle, int[] keys) {
			if (!ensureKeys(handle, keys)) {
				return;
			}

			previousDown = readDown(handle, keys);
			progress = 0;
		}

		/**
		 * Returns true only when keys match the copy kept from an earlier call. A null, empty or
		 * changed list resets the state and reports false, so a rebinding never fires on the tick
		 * it is noticed.
		 */
		private boolean ensureKeys(long handle, int[] keys) {
			if (keys == null || keys.length == 0) {
				trackedKeys = new int[0];
				previousDown = new boolean[0];
				progress = 0;
				return false;
			}

			if (!Arrays.equals(keys, trackedKeys)) {
				trackedKeys = keys.clone();
				previousDown = readDown(handle, keys);
				progress = 0;
				return false;
			}

			return true;
		}

		private static boolean[] readDown(long handle, int[] keys) {
			boolean[] down = new boolean[keys.length];

			for (int i = 0; i < keys.length; i++) {
				down[i] = GLFW.glfwGetKey(handle, keys[i]) == GLFW.GLFW_PRESS;
			}

			return down;
		}

		private static boolean earlierKeysAreHeld(boolean[] down, int expectedIndex) {
			for (int i = 0; i < expectedIndex; i++) {
				if (!down[i]) {
					return false;
				}
			}

			return true;
		}
	}
}
