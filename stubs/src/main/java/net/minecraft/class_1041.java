// Stand-in for Minecraft's Window (class_1041): a real GLFW window (no graphics context) on the X display; its
// key and character events go to the open screen, as the game's keyboard handler sends them.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_1041 {
	private final long handle;

	private class_1041(final long handle) {
		this.handle = handle;
	}

	/** Opens the focused window for the client, or answers null when there is no X display. */
	public static class_1041 open() {
		if (System.getenv("DISPLAY") == null || !GLFW.glfwInit()) {
			return null;
		}
		GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
		final long handle = GLFW.glfwCreateWindow(class_310.WIDTH, class_310.HEIGHT, "Minecraft 1.21.4 (stand-in)", 0L, 0L);
		if (handle == 0L) {
			return null;
		}
		GLFW.glfwFocusWindow(handle);
		GLFW.glfwSetKeyCallback(handle, (window, key, scancode, action, modifiers) -> {
			final class_437 screen = class_310.method_1551().field_1755;
			if (screen != null && action == GLFW.GLFW_RELEASE) {
				screen.method_16803(key, scancode, modifiers);
			} else if (screen != null) {
				screen.method_25404(key, scancode, modifiers);
			}
		});
		GLFW.glfwSetCharCallback(handle, (window, codepoint) -> {
			final class_437 screen = class_310.method_1551().field_1755;
			if (screen != null) {
				screen.method_25400((char) codepoint, 0);
			}
		});
		return new class_1041(handle);
	}

	public long method_4490() {
		return this.handle;
	}

	void pollEvents() {
		GLFW.glfwPollEvents();
	}
}
