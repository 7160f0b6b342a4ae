// Stand-in for the game itself (Minecraft's main loop with Fabric): starts a client with a singleplayer world, or one
// connected to a remote server, loads the mods, and plays the player's part; the example and the tests drive it.
package standin;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientWorldEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LayeredDrawerWrapper;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

public final class Game {
	private static final List<String> DIMENSIONS = List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end");

	public final class_310 client;
	private final Map<class_5321<class_1937>, Map<class_2338, class_2680>> dimensions = new HashMap<>();
	private final LayeredDrawerWrapper hud = new LayeredDrawerWrapper();

	private Game(final boolean singleplayer) {
		final Map<class_5321<class_1937>, class_3218> serverWorlds = new HashMap<>();
		for (String dimension : DIMENSIONS) {
			final class_5321<class_1937> key = new class_5321<>(class_2960.method_12829(dimension));
			this.dimensions.put(key, new ConcurrentHashMap<>());
			serverWorlds.put(key, new class_3218(key, this.dimensions.get(key)));
		}
		this.client = new class_310(singleplayer ? new class_1132(serverWorlds) : null, class_1041.open());
		this.client.field_1724 = new class_746(this.client);
		this.client.field_1687 = this.world(DIMENSIONS.get(0));
	}

	/** Starts the game in gameDir (its config/ is the mods' config folder), loads the mods and builds the HUD. */
	public static Game start(final Path gameDir, final boolean singleplayer) throws IOException, ReflectiveOperationException {
		FabricLoader.getInstance().setGameDir(gameDir);
		final Game game = new Game(singleplayer);
		FabricLoader.getInstance().startClientMods();
		HudLayerRegistrationCallback.EVENT.invoker().register(game.hud);
		game.tick(1);
		return game;
	}

	private class_638 world(final String dimension) {
		final class_5321<class_1937> key = new class_5321<>(class_2960.method_12829(dimension));
		if (!this.dimensions.containsKey(key)) {
			throw new IllegalArgumentException("No dimension " + dimension);
		}
		return new class_638(key, this.dimensions.get(key));
	}

	private class_638 requireWorld() {
		if (this.client.field_1687 == null) {
			throw new IllegalStateException("Not in a world");
		}
		return this.client.field_1687;
	}

	public void tick(final int count) {
		for (int i = 0; i < count; i++) {
			this.client.tick();
		}
	}

	/** What the player was shown since the last call: "[actionbar] ...", "[chat] ...", "screen: ...". */
	public List<String> shown() {
		return this.client.drainShown();
	}

	/** The player building: every position of the box becomes the block. */
	public void fill(final class_2338 from, final class_2338 to, final String block) {
		final class_2960 id = class_2960.method_12829(block);
		if (id == null || !class_7923.field_41175.method_10250(id)) {
			throw new IllegalArgumentException("Unknown block " + block);
		}
		for (class_2338 pos : class_2338.method_10097(from, to)) {
			this.requireWorld().method_8652(pos, class_7923.field_41175.method_63535(id).method_9564(), 3);
		}
	}

	/** "X Y Z id" for every position of the box. */
	public List<String> blocks(final class_2338 from, final class_2338 to) {
		final List<String> lines = new ArrayList<>();
		for (class_2338 pos : class_2338.method_10097(from, to)) {
			lines.add(pos + " " + class_7923.field_41175.method_10221(this.requireWorld().method_8320(pos).method_26204()));
		}
		return lines;
	}

	public void hold(final String item) {
		final class_2960 id = class_2960.method_12829(item);
		if (id == null || !class_7923.field_41178.method_10250(id)) {
			throw new IllegalArgumentException("Unknown item " + item);
		}
		this.client.field_1724.setStackInHand(class_1268.field_5808, new class_1799(class_7923.field_41178.method_63535(id)));
	}

	/** A left click: AttackBlockCallback first; when it passes, the game (in creative) breaks the block. */
	public class_1269 attack(final class_2338 pos) {
		final class_1269 result = AttackBlockCallback.EVENT.invoker().interact(this.client.field_1724, this.requireWorld(),
				class_1268.field_5808, pos, class_2350.field_11036);
		if (result == class_1269.field_5811) {
			this.requireWorld().method_8652(pos, class_2246.field_10124.method_9564(), 3);
		}
		return result;
	}

	/** A right click on the top of the block: UseBlockCallback first (the stand-in game does nothing more with it). */
	public class_1269 use(final class_2338 pos) {
		return UseBlockCallback.EVENT.invoker().interact(this.client.field_1724, this.requireWorld(), class_1268.field_5808, new class_3965(pos));
	}

	/** Moves the player to that dimension: a new client world, then AFTER_CLIENT_WORLD_CHANGE. */
	public void dimension(final String name) {
		this.requireWorld();
		this.client.field_1687 = this.world(name);
		ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.invoker().afterWorldChange(this.client, this.client.field_1687);
	}

	public void leave() {
		this.client.disconnect();
	}

	/** Presses the keys one after another on the real keyboard (xdotool), holding each, then releases them all. */
	public void keys(final String... names) throws IOException, InterruptedException {
		if (this.client.method_22683() == null) {
			throw new IllegalStateException("No window: keys need an X display (DISPLAY)");
		}
		for (String name : names) {
			this.key("keydown", name, GLFW.GLFW_PRESS);
		}
		for (String name : names) {
			this.key("keyup", name, GLFW.GLFW_RELEASE);
		}
	}

	private void key(final String action, final String name, final int state) throws IOException, InterruptedException {
		final int code;
		try {
			code = GLFW.class.getField("GLFW_KEY_" + name).getInt(null);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalArgumentException("Unknown key " + name);
		}
		final String word = name.substring(name.indexOf('_') + 1);
		final String keysym = switch (name) {
			case "ENTER" -> "Return";
			case "BACKSPACE" -> "BackSpace";
			case "SPACE" -> "space";
			default -> name.matches("(LEFT|RIGHT)_(CONTROL|SHIFT|ALT|SUPER)")
					? word.charAt(0) + word.substring(1).toLowerCase() + (name.startsWith("LEFT") ? "_L" : "_R")
					: name.length() == 1 ? name.toLowerCase() : name.charAt(0) + name.substring(1).toLowerCase();
		};
		if (new ProcessBuilder("xdotool", action, keysym).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("xdotool " + action + " " + keysym + " failed");
		}
		final long handle = this.client.method_22683().method_4490();
		for (int wait = 0; GLFW.glfwGetKey(handle, code) != state; wait++) {
			if (wait == 1000) {
				throw new IllegalStateException("The window did not get " + action + " " + name);
			}
			Thread.sleep(2);
			GLFW.glfwPollEvents();
		}
		this.tick(1);
	}

	private class_437 requireScreen() {
		if (this.client.field_1755 == null) {
			throw new IllegalStateException("No screen is open");
		}
		return this.client.field_1755;
	}

	/** Renders the open screen with the mouse at that point: its title, what it drew, and its widgets numbered from 0. */
	public List<String> screen(final int mouseX, final int mouseY) {
		final class_437 screen = this.requireScreen();
		final Frame frame = new Frame();
		screen.method_25394(frame.hud, mouseX, mouseY, 0.0f);
		final List<String> lines = new ArrayList<>(List.of("title \"" + screen.getTitle().getString() + "\""));
		lines.addAll(frame.hud.drawn());
		final List<class_339> widgets = screen.children();
		for (int index = 0; index < widgets.size(); index++) {
			lines.add(index + ": " + widgets.get(index).describe());
		}
		return lines;
	}

	/** Clicks widget N at its centre. */
	public void click(final int index) {
		final class_339 widget = this.requireScreen().children().get(index);
		this.requireScreen().method_25402(widget.x + widget.width / 2.0, widget.y + widget.height / 2.0, 0);
		this.tick(1);
	}

	/** Clicks the first visible widget with that label. */
	public void click(final String label) {
		final List<class_339> widgets = this.requireScreen().children();
		for (int index = 0; index < widgets.size(); index++) {
			if (widgets.get(index).field_22764 && widgets.get(index).getMessage().getString().equals(label)) {
				this.click(index);
				return;
			}
		}
		throw new IllegalArgumentException("No visible widget \"" + label + "\"");
	}

	/** Clicks text field N, clears it with Backspace and types the text, as the keyboard handler hands them on. */
	public void type(final int index, final String text) {
		final class_437 screen = this.requireScreen();
		if (!(screen.children().get(index) instanceof class_342 field)) {
			throw new IllegalArgumentException("Widget " + index + " is not a text field");
		}
		this.click(index);
		for (int left = field.getText().length(); left > 0; left--) {
			screen.method_25404(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
		}
		for (char chr : text.toCharArray()) {
			screen.method_25400(chr, 0);
		}
		this.tick(1);
	}

	public void scroll(final double amount) {
		this.requireScreen().method_25401(class_310.WIDTH / 2.0, class_310.HEIGHT / 2.0, 0.0, amount);
		this.tick(1);
	}

	/** Draws one frame: the HUD layers in order, then the world pass; answers what was drawn. */
	public List<String> render() {
		final Frame frame = new Frame();
		return frame.draw(this.hud, this.client.field_1687 != null);
	}
}
