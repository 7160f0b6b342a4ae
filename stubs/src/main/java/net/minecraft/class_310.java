// Stand-in for Minecraft's MinecraftClient (class_310): the running client with its player, world, open screen,
// window and, in singleplayer, the integrated server; it keeps in order what the player is shown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class class_310 {
	public static final int WIDTH = 854;
	public static final int HEIGHT = 480;
	private static class_310 instance;

	public class_638 field_1687;
	public class_746 field_1724;
	public class_437 field_1755;
	public final class_327 field_1772 = new class_327();
	private class_1132 server;
	private final class_1041 window;
	private final Thread thread = Thread.currentThread();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final Queue<String> shown = new ConcurrentLinkedQueue<>();

	public class_310(final class_1132 server, final class_1041 window) {
		this.server = server;
		this.window = window;
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_1132 method_1576() {
		return this.server;
	}

	public class_1041 method_22683() {
		return this.window;
	}

	/** Runs the task on the client thread: at once when on it, else at the next tick. */
	public void execute(final Runnable task) {
		if (Thread.currentThread() == this.thread) {
			task.run();
		} else {
			this.tasks.add(task);
		}
	}

	public void method_1507(final class_437 screen) {
		this.field_1755 = screen;
		this.show("screen: " + (screen == null ? "none" : screen.getTitle().getString()));
		if (screen != null) {
			screen.init(this, WIDTH, HEIGHT);
		}
	}

	/** One client tick: window events, the integrated server's turn, queued tasks, the screen, END_CLIENT_TICK. */
	public void tick() {
		if (this.window != null) {
			this.window.pollEvents();
		}
		if (this.server != null) {
			this.server.tick();
		}
		for (Runnable task = this.tasks.poll(); task != null; task = this.tasks.poll()) {
			task.run();
		}
		if (this.field_1755 != null) {
			this.field_1755.method_25393();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Leaves the world: DISCONNECT fires, and no world, player, screen or server is left. */
	public void disconnect() {
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), this);
		this.method_1507(null);
		this.field_1687 = null;
		this.field_1724 = null;
		this.server = null;
	}

	void show(final String line) {
		this.shown.add(line);
	}

	/** What the player was shown since the last call, in order: messages and screen changes. */
	public List<String> drainShown() {
		final List<String> lines = new ArrayList<>();
		for (String line = this.shown.poll(); line != null; line = this.shown.poll()) {
			lines.add(line);
		}
		return lines;
	}
}
