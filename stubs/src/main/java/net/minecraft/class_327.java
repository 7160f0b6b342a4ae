// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font, 6 pixels a character and 9 high.
package net.minecraft;

public final class class_327 {
	private static final int CHARACTER_WIDTH = 6;

	public final int field_2000 = 9;

	public int method_1727(final String text) {
		return text.length() * CHARACTER_WIDTH;
	}

	public String method_27523(final String text, final int width) {
		return text.substring(0, Math.min(text.length(), Math.max(0, width / CHARACTER_WIDTH)));
	}
}
