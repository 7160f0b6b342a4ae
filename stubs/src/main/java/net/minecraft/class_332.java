// Stand-in for Minecraft's DrawContext (class_332): records what is drawn (texts with position and colour,
// fills, tooltips) as lines the host prints.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
	private final List<String> drawn = new ArrayList<>();

	public void method_25294(final int x1, final int y1, final int x2, final int y2, final int color) {
		this.drawn.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2 + " colour " + Integer.toHexString(color));
	}

	public void method_27534(final class_327 textRenderer, final class_2561 text, final int centerX, final int y, final int color) {
		this.method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
	}

	public int method_27535(final class_327 textRenderer, final class_2561 text, final int x, final int y, final int color) {
		this.drawn.add("text \"" + text.getString() + "\" at " + x + "," + y + " colour " + Integer.toHexString(color));
		return x + textRenderer.method_1727(text.getString());
	}

	public void method_51434(final class_327 textRenderer, final List<class_2561> lines, final int x, final int y) {
		final List<String> texts = lines.stream().map(class_2561::getString).toList();
		this.drawn.add("tooltip at " + x + "," + y + ": " + String.join(" / ", texts));
	}

	/**
	 * In this stub the height is always 480, unlike the game, where it is the window's current
	 * scaled height.
	 */
	public int method_51443() {
		return class_310.HEIGHT;
	}

	public List<String> drawn() {
		return this.drawn;
	}
}
