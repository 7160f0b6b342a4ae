// Stand-in for Minecraft's MinecraftServer: its worlds, and tasks run on the server thread's turns.
package net.minecraft.server;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public abstract class MinecraftServer {
	private final Map<class_5321<class_1937>, class_3218> worlds;
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private Thread serverThread;
	private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
		this.serverThread = new Thread(task, "Server thread");
		this.serverThread.setDaemon(true);
		return this.serverThread;
	});

	protected MinecraftServer(final Map<class_5321<class_1937>, class_3218> worlds) {
		this.worlds = Map.copyOf(worlds);
	}

	public class_3218 method_3847(final class_5321<class_1937> key) {
		return this.worlds.get(key);
	}

	/** Runs the task on the server thread: at once when on it, else on its next turn. */
	public void execute(final Runnable task) {
		if (Thread.currentThread() == this.serverThread) {
			task.run();
		} else {
			this.tasks.add(task);
		}
	}

	/** One turn of the server thread (one server tick): the queued tasks run; the caller waits for the turn to end. */
	public void tick() {
		try {
			this.thread.submit(() -> {
				// A throwing task here ends the turn and fails tick; Minecraft logs it and runs
				// on.
				for (Runnable task = this.tasks.poll(); task != null; task = this.tasks.poll()) {
					task.run();
				}
			}).get();
		} catch (InterruptedException | ExecutionException exception) {
			throw new IllegalStateException("The server tick failed", exception);
		}
	}
}
