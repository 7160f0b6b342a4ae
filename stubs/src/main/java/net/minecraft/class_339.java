// Stand-in for Minecraft's ClickableWidget (class_339): a widget with a place, a label, and active/visible flags.
package net.minecraft;

public abstract class class_339 {
	public boolean field_22763 = true;
	public boolean field_22764 = true;
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	private class_2561 message;

	protected class_339(final int x, final int y, final int width, final int height, final class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void method_25355(final class_2561 message) {
		this.message = message;
	}

	public class_2561 getMessage() {
		return this.message;
	}

	public int method_25364() {
		return this.height;
	}

	/** A left click on the visible, active widget under the point acts and answers true. */
	public boolean method_25402(final double mouseX, final double mouseY, final int button) {
		if (!this.field_22763 || !this.field_22764 || button != 0 || mouseX < this.x || mouseY < this.y
				|| mouseX >= this.x + this.width || mouseY >= this.y + this.height) {
			return false;
		}
		this.onClick();
		return true;
	}

	protected abstract void onClick();

	public boolean method_25404(final int keyCode, final int scanCode, final int modifiers) {
		return false;
	}

	public boolean method_25400(final char chr, final int modifiers) {
		return false;
	}

	public void setFocused(final boolean focused) {
	}

	public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);

	/** Kind, label or text, place and flags, as the host prints them. */
	public abstract String describe();

	protected String placeAndFlags() {
		return " at " + this.x + "," + this.y + " size " + this.width + "x" + this.height
				+ (this.field_22763 ? "" : " inactive") + (this.field_22764 ? "" : " hidden");
	}
}
