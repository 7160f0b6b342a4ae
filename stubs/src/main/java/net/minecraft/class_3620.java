// Stand-in for Minecraft's MapColor (class_3620): a block's colour on maps, one instance a colour, as the game's.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3620 {
	private static final Map<Integer, class_3620> COLORS = new HashMap<>();
	public static final class_3620 field_16008 = of(0);

	private final int color;

	private class_3620(final int color) {
		this.color = color;
	}

	/** The map colour with that RGB value (0 is CLEAR), as the block data names it. */
	public static synchronized class_3620 of(final int color) {
		return COLORS.computeIfAbsent(color, class_3620::new);
	}

	/** The colour as ARGB, shaded by the brightness level; CLEAR answers 0. */
	public int method_15820(final class_6594 brightness) {
		if (this == field_16008) {
			return 0;
		}
		final int red = (this.color >> 16 & 0xFF) * brightness.brightness / 255;
		final int green = (this.color >> 8 & 0xFF) * brightness.brightness / 255;
		final int blue = (this.color & 0xFF) * brightness.brightness / 255;
		return 0xFF000000 | red << 16 | green << 8 | blue;
	}

	/** MapColor.Brightness: the shading level the mod names, which the stand-in takes as the full colour (255). */
	public enum class_6594 {
		field_34760(255);

		private final int brightness;

		class_6594(final int brightness) {
			this.brightness = brightness;
		}
	}
}
