// Stand-in for Minecraft's Screen (class_437): a titled screen whose widgets take clicks, keys and typing as the game hands them on.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	private final List<class_339> children = new ArrayList<>();
	private class_339 focused;

	protected class_437(final class_2561 title) {
		this.field_22785 = title;
	}

	public class_2561 getTitle() {
		return this.field_22785;
	}

	public List<class_339> children() {
		return List.copyOf(this.children);
	}

	/** Called by setScreen: the screen takes the client and its size and builds its widgets. */
	public final void init(final class_310 client, final int width, final int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		this.method_41843();
	}

	protected void method_25426() {
	}

	protected void method_41843() {
		this.children.clear();
		this.focused = null;
		this.method_25426();
	}

	protected <T extends class_339> T method_37063(final T child) {
		this.children.add(child);
		return child;
	}

	public void method_25393() {
	}

	public void method_25419() {
		this.field_22787.method_1507(null);
	}

	/** In a world the game blurs what is drawn so far and darkens it: the stand-in records the darkening as a fill. */
	public void method_25420(final class_332 context, final int mouseX, final int mouseY, final float delta) {
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
	}

	/** As the game's: the background first, then the widgets. */
	public void method_25394(final class_332 context, final int mouseX, final int mouseY, final float delta) {
		this.method_25420(context, mouseX, mouseY, delta);
		for (class_339 child : this.children()) {
			child.method_25394(context, mouseX, mouseY, delta);
		}
	}

	/** The first widget that takes the click gets the focus. */
	public boolean method_25402(final double mouseX, final double mouseY, final int button) {
		for (class_339 child : this.children()) {
			if (child.method_25402(mouseX, mouseY, button)) {
				if (this.children.contains(child)) {
					this.setFocused(child);
				}
				return true;
			}
		}
		return false;
	}

	private void setFocused(final class_339 child) {
		if (this.focused != null) {
			this.focused.setFocused(false);
		}
		this.focused = child;
		child.setFocused(true);
	}

	/** Escape closes the screen; other keys go to the focused widget. */
	public boolean method_25404(final int keyCode, final int scanCode, final int modifiers) {
		// Escape closes without asking whether the screen allows it, and Tab moves no focus,
		// unlike the game's Screen.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			this.method_25419();
			return true;
		}
		return this.focused != null && this.focused.method_25404(keyCode, scanCode, modifiers);
	}

	public boolean method_16803(final int keyCode, final int scanCode, final int modifiers) {
		return false; // no stand-in widget acts on a key release
	}

	public boolean method_25400(final char chr, final int modifiers) {
		return this.focused != null && this.focused.method_25400(chr, modifiers);
	}

	public boolean method_25401(final double mouseX, final double mouseY, final double horizontalAmount, final double verticalAmount) {
		return false; // no stand-in widget scrolls
	}
}
