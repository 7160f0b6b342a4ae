// Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text field; typing goes to it while focused.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public final class class_342 extends class_339 {
	private final class_327 textRenderer;
	private String text = "";
	private int maxLength = 32;
	private boolean editable = true;
	private boolean focused;
	private class_2561 placeholder;
	private Consumer<String> changedListener;

	public class_342(final class_327 textRenderer, final int x, final int y, final int width, final int height, final class_2561 message) {
		super(x, y, width, height, message);
		this.textRenderer = textRenderer;
	}

	public void method_1852(final String text) {
		this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
		this.onChanged();
	}

	public String getText() {
		return this.text;
	}

	public void method_1863(final Consumer<String> changedListener) {
		this.changedListener = changedListener;
	}

	public void method_1880(final int maxLength) {
		this.maxLength = maxLength;
		if (this.text.length() > maxLength) {
			this.method_1852(this.text);
		}
	}

	public void method_1888(final boolean editable) {
		this.editable = editable;
	}

	public void method_47404(final class_2561 placeholder) {
		this.placeholder = placeholder;
	}

	@Override
	protected void onClick() {
		// Taking focus is the screen's part.
	}

	@Override
	public void setFocused(final boolean focused) {
		this.focused = focused;
	}

	@Override
	public boolean method_25404(final int keyCode, final int scanCode, final int modifiers) {
		// Only Backspace is handled, and always at the end of the text. Minecraft's field also
		// keeps a cursor and a selection and handles arrows, Delete, Home, End and clipboard keys.
		if (!this.focused || !this.editable || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
			return false;
		}
		if (!this.text.isEmpty()) {
			this.text = this.text.substring(0, this.text.length() - 1);
			this.onChanged();
		}
		return true;
	}

	@Override
	public boolean method_25400(final char chr, final int modifiers) {
		// Minecraft's field also refuses the section sign; this check lets it through.
		if (!this.focused || !this.editable || chr < ' ' || chr == 127) {
			return false;
		}
		if (this.text.length() < this.maxLength) {
			this.text += chr;
			this.onChanged();
		}
		return true;
	}

	private void onChanged() {
		if (this.changedListener != null) {
			this.changedListener.accept(this.text);
		}
	}

	@Override
	public void method_25394(final class_332 context, final int mouseX, final int mouseY, final float delta) {
		if (this.field_22764) {
			final class_2561 shown = this.text.isEmpty() && this.placeholder != null ? this.placeholder : class_2561.method_43470(this.text);
			context.method_27535(this.textRenderer, shown, this.x + 4, this.y + (this.height - 8) / 2, this.editable ? 0xE0E0E0 : 0x707070);
		}
	}

	@Override
	public String describe() {
		return "textfield \"" + this.text + "\"" + (this.text.isEmpty() && this.placeholder != null
				? " placeholder \"" + this.placeholder.getString() + "\"" : "") + (this.editable ? "" : " readonly") + this.placeAndFlags();
	}
}
