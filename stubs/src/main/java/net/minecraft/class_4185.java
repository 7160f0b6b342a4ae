// Stand-in for Minecraft's ButtonWidget (class_4185): a labelled button that runs its action when pressed.
package net.minecraft;

public final class class_4185 extends class_339 {
	private final class_4241 onPress;

	private class_4185(final int x, final int y, final int width, final int height, final class_2561 message, final class_4241 onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static class_7840 method_46430(final class_2561 message, final class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	@Override
	protected void onClick() {
		// Runs only the action. Minecraft's button also plays the click sound when it is clicked
		// with the mouse.
		this.onPress.onPress(this);
	}

	@Override
	public void method_25394(final class_332 context, final int mouseX, final int mouseY, final float delta) {
		// Only the label is drawn, without the button background that the game draws.
		if (this.field_22764) {
			context.method_27534(class_310.method_1551().field_1772, this.getMessage(), this.x + this.width / 2,
					this.y + (this.height - 8) / 2, this.field_22763 ? 0xFFFFFF : 0xA0A0A0);
		}
	}

	@Override
	public String describe() {
		return "button \"" + this.getMessage().getString() + "\"" + this.placeAndFlags();
	}

	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static final class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		private class_7840(final class_2561 message, final class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(final int x, final int y, final int width, final int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(this.x, this.y, this.width, this.height, this.message, this.onPress);
		}
	}
}
