/*
 * Applies block edits and runs undo and redo on the integrated server's thread, and only works
 * when the client has one (method_1576 non-null). Each edit that changed at least one block
 * becomes an EditTransaction in ACTION_LOG, a log capped at 100 entries with the newest last. Undo
 * and redo work either on the newest applicable transaction or on one chosen by id, and they
 * report back to the player on the client thread. HISTORY_LOCK guards the log because
 * actionLogSnapshot and clearHistory may be called from the client thread.
 */
package com.elremex.kleenebuilds.world;

import com.elremex.kleenebuilds.operation.OperationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1132;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class WorldEditService {
	private static final int MAX_HISTORY = 100;
	private static final Object HISTORY_LOCK = new Object();
	private static final List<EditTransaction> ACTION_LOG = new ArrayList<>();

	private WorldEditService() {
	}

	/**
	 * Returns true once the work is queued, not once it is applied. The changes are copied first,
	 * so the caller may reuse its list.
	 */
	public static boolean apply(OperationContext context, String operationName, List<BlockChange> changes) {
		class_310 client = context.client();
		class_1132 server = client.method_1576();
		if (server == null) {
			return false;
		}

		List<BlockChange> requestedChanges = List.copyOf(changes);
		server.execute(() -> {
			class_3218 world = server.method_3847(context.worldKey());
			if (world == null) {
				return;
			}

			List<EditTransaction.Entry> entries = new ArrayList<>();
			for (BlockChange change : requestedChanges) {
				class_2680 before = world.method_8320(change.pos());
				class_2680 after = change.state();
				// Unchanged positions and writes that method_8652 reports as failed are skipped,
				// so each recorded entry reflects a change that really happened.
				if (before.equals(after) || !world.method_8652(change.pos(), after, 3)) {
					continue;
				}
				entries.add(new EditTransaction.Entry(change.pos(), before, after));
			}

			// Operations that changed nothing leave no history entry.
			if (!entries.isEmpty()) {
				recordTransaction(new EditTransaction(operationName, context.worldKey(), context.selection().min(), context.selection().max(), entries));
			}
		});
		return true;
	}

	public static void undo(class_310 client) {
		class_1132 server = client.method_1576();
		if (server == null) {
			sendActionBar(client, "Undo is only available in singleplayer.", true);
			return;
		}

		server.execute(() -> {
			EditTransaction transaction = findLatestUndoable(server);
			if (transaction == null) {
				sendActionBar(client, "Nothing from Kleene Builds to undo.", false);
				return;
			}
			undoTransaction(client, server, transaction, null);
		});
	}

	public static void redo(class_310 client) {
		class_1132 server = client.method_1576();
		if (server == null) {
			sendActionBar(client, "Redo is only available in singleplayer.", true);
			return;
		}

		server.execute(() -> {
			EditTransaction transaction = findLatestRedoable(server);
			if (transaction == null) {
				sendActionBar(client, "Nothing from Kleene Builds to redo.", false);
				return;
			}
			redoTransaction(client, server, transaction, null);
		});
	}

	/**
	 * Every path, including failures, runs onComplete on the client thread.
	 */
	public static void undoAction(class_310 client, UUID actionId, Runnable onComplete) {
		class_1132 server = client.method_1576();
		if (server == null) {
			sendActionBar(client, "Undo is only available in singleplayer.", true);
			completeOnClient(client, onComplete);
			return;
		}

		server.execute(() -> {
			EditTransaction transaction = findById(actionId);
			if (transaction == null) {
				sendActionBar(client, "That Kleene Builds action is no longer in history.", true);
				completeOnClient(client, onComplete);
				return;
			}
			undoTransaction(client, server, transaction, onComplete);
		});
	}

	public static void redoAction(class_310 client, UUID actionId, Runnable onComplete) {
		class_1132 server = client.method_1576();
		if (server == null) {
			sendActionBar(client, "Redo is only available in singleplayer.", true);
			completeOnClient(client, onComplete);
			return;
		}

		server.execute(() -> {
			EditTransaction transaction = findById(actionId);
			if (transaction == null) {
				sendActionBar(client, "That Kleene Builds action is no longer in history.", true);
				completeOnClient(client, onComplete);
				return;
			}
			redoTransaction(client, server, transaction, onComplete);
		});
	}

	/**
	 * Returns newest first, as an unmodifiable copy taken under the lock.
	 */
	public static List<EditTransaction> actionLogSnapshot() {
		synchronized (HISTORY_LOCK) {
			List<EditTransaction> snapshot = new ArrayList<>(ACTION_LOG);
			Collections.reverse(snapshot);
			return List.copyOf(snapshot);
		}
	}

	public static void clearHistory() {
		synchronized (HISTORY_LOCK) {
			ACTION_LOG.clear();
		}
	}

	/**
	 * Each entry is reverted only while the world still holds its after state, so later edits at
	 * that position are not overwritten. For example, with 10 entries of which 2 have since
	 * changed, the result is "Undid 8 ... changes" and those 2 stay not undone. A count of 0 is
	 * still reported.
	 */
	private static void undoTransaction(class_310 client, MinecraftServer server, EditTransaction transaction, Runnable onComplete) {
		class_3218 world = server.method_3847(transaction.worldKey());
		if (world == null) {
			sendActionBar(client, "The world for that Kleene Builds action is unavailable.", true);
			completeOnClient(client, onComplete);
			return;
		}

		int undoneCount = 0;
		List<EditTransaction.Entry> entries = transaction.entries();
		for (int i = 0; i < entries.size(); i++) {
			if (transaction.isUndone(i)) {
				continue;
			}
			EditTransaction.Entry entry = entries.get(i);
			if (world.method_8320(entry.pos()).equals(entry.after()) && world.method_8652(entry.pos(), entry.before(), 3)) {
				transaction.markUndone(i, true);
				undoneCount++;
			}
		}

		sendActionBar(client, "Undid " + undoneCount + " Kleene Builds block change" + plural(undoneCount) + ".", false);
		completeOnClient(client, onComplete);
	}

	/**
	 * The mirror of undoTransaction: only undone entries whose position still holds the before
	 * state are reapplied and then cleared.
	 */
	private static void redoTransaction(class_310 client, MinecraftServer server, EditTransaction transaction, Runnable onComplete) {
		class_3218 world = server.method_3847(transaction.worldKey());
		if (world == null) {
			sendActionBar(client, "The world for that Kleene Builds action is unavailable.", true);
			completeOnClient(client, onComplete);
			return;
		}

		int redoneCount = 0;
		List<EditTransaction.Entry> entries = transaction.entries();
		for (int i = 0; i < entries.size(); i++) {
			if (!transaction.isUndone(i)) {
				continue;
			}
			EditTransaction.Entry entry = entries.get(i);
			if (world.method_8320(entry.pos()).equals(entry.before()) && world.method_8652(entry.pos(), entry.after(), 3)) {
				transaction.markUndone(i, false);
				redoneCount++;
			}
		}

		sendActionBar(client, "Redid " + redoneCount + " Kleene Builds block change" + plural(redoneCount) + ".", false);
		completeOnClient(client, onComplete);
	}

	/**
	 * Scans from newest to oldest and skips transactions whose world is not loaded. A transaction
	 * qualifies if at least one unreverted entry still matches its after state, which is the test
	 * undoTransaction applies.
	 */
	private static EditTransaction findLatestUndoable(MinecraftServer server) {
		synchronized (HISTORY_LOCK) {
			for (int i = ACTION_LOG.size() - 1; i >= 0; i--) {
				EditTransaction transaction = ACTION_LOG.get(i);
				class_3218 world = server.method_3847(transaction.worldKey());
				if (world == null) {
					continue;
				}
				List<EditTransaction.Entry> entries = transaction.entries();
				for (int j = 0; j < entries.size(); j++) {
					if (!transaction.isUndone(j) && world.method_8320(entries.get(j).pos()).equals(entries.get(j).after())) {
						return transaction;
					}
				}
			}
		}
		return null;
	}

	private static EditTransaction findLatestRedoable(MinecraftServer server) {
		synchronized (HISTORY_LOCK) {
			for (int i = ACTION_LOG.size() - 1; i >= 0; i--) {
				EditTransaction transaction = ACTION_LOG.get(i);
				class_3218 world = server.method_3847(transaction.worldKey());
				if (world == null) {
					continue;
				}
				List<EditTransaction.Entry> entries = transaction.entries();
				for (int j = 0; j < entries.size(); j++) {
					if (transaction.isUndone(j) && world.method_8320(entries.get(j).pos()).equals(entries.get(j).before())) {
						return transaction;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Matches by id regardless of undo state; an id evicted by the cap returns null.
	 */
	private static EditTransaction findById(UUID actionId) {
		synchronized (HISTORY_LOCK) {
			for (EditTransaction transaction : ACTION_LOG) {
				if (transaction.id().equals(actionId)) {
					return transaction;
				}
			}
		}
		return null;
	}

	/**
	 * Evicts from the front, so the 101st recording drops the oldest transaction.
	 */
	private static void recordTransaction(EditTransaction transaction) {
		synchronized (HISTORY_LOCK) {
			ACTION_LOG.add(transaction);
			while (ACTION_LOG.size() > MAX_HISTORY) {
				ACTION_LOG.remove(0);
			}
		}
	}

	private static void completeOnClient(class_310 client, Runnable onComplete) {
		if (onComplete != null) {
			client.execute(onComplete);
		}
	}

	/**
	 * Queued on the client thread; the message is dropped if client.field_1724 is null at that
	 * point.
	 */
	private static void sendActionBar(class_310 client, String message, boolean error) {
		client.execute(() -> {
			if (client.field_1724 != null) {
				client.field_1724.method_7353(class_2561.method_43470(message).method_27692(error ? class_124.field_1061 : class_124.field_1060), true);
			}
		});
	}

	/**
	 * For example, 1 gives "", and 0 or 2 give "s".
	 */
	private static String plural(int count) {
		return count == 1 ? "" : "s";
	}
}
