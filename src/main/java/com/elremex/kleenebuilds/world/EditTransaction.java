/*
 * Records one applied operation: its world key, selection bounds, and per-block before/after
 * entries, tagged with a random id and its creation time. A parallel flag array marks which
 * entries are currently reverted, so undo and redo can act block by block and the same transaction
 * can be undone and redone repeatedly. The flag methods are synchronized, while the entry list is
 * fixed at construction.
 */
package com.elremex.kleenebuilds.world;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5321;

public final class EditTransaction {
	private final UUID id = UUID.randomUUID();
	private final LocalDateTime timestamp = LocalDateTime.now();
	private final String operationName;
	private final class_5321<class_1937> worldKey;
	private final class_2338 selectionMin;
	private final class_2338 selectionMax;
	private final List<Entry> entries;
	/**
	 * Index i belongs to entries.get(i); true means that entry has been set back to its before
	 * state.
	 */
	private final boolean[] undone;

	public EditTransaction(String operationName, class_5321<class_1937> worldKey, class_2338 selectionMin, class_2338 selectionMax, List<Entry> entries) {
		this.operationName = operationName;
		this.worldKey = worldKey;
		this.selectionMin = selectionMin.method_10062();
		this.selectionMax = selectionMax.method_10062();
		// List.copyOf makes the list unmodifiable and throws on null elements, so entries() can be
		// shared without copying.
		this.entries = List.copyOf(entries);
		this.undone = new boolean[this.entries.size()];
	}

	public UUID id() {
		return id;
	}

	public LocalDateTime timestamp() {
		return timestamp;
	}

	public String operationName() {
		return operationName;
	}

	public class_5321<class_1937> worldKey() {
		return worldKey;
	}

	public class_2338 selectionMin() {
		return selectionMin;
	}

	public class_2338 selectionMax() {
		return selectionMax;
	}

	public List<Entry> entries() {
		return entries;
	}

	public int changedBlockCount() {
		return entries.size();
	}

	/**
	 * An index outside 0..changedBlockCount()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public synchronized boolean isUndone(int index) {
		return undone[index];
	}

	public synchronized void markUndone(int index, boolean value) {
		undone[index] = value;
	}

	/**
	 * True while at least one entry is still applied. canRedo is the mirror case, so a partly
	 * undone transaction allows both, and a transaction with no entries allows neither.
	 */
	public synchronized boolean canUndo() {
		for (boolean value : undone) {
			if (!value) {
				return true;
			}
		}
		return false;
	}

	public synchronized boolean canRedo() {
		for (boolean value : undone) {
			if (value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The position is normalised through method_10062, just as in BlockChange.
	 */
	public record Entry(class_2338 pos, class_2680 before, class_2680 after) {
		public Entry {
			pos = pos.method_10062();
		}
	}
}
