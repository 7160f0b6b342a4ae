// Stand-in for Minecraft's Blocks (class_2246): the blocks the mod names, taken from the block registry.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = get("air");
	public static final class_2248 field_10589 = get("tripwire");
	public static final class_2248 field_31037 = get("light");
	public static final class_2248 field_10087 = get("white_stained_glass");
	public static final class_2248 field_10227 = get("orange_stained_glass");
	public static final class_2248 field_10574 = get("magenta_stained_glass");
	public static final class_2248 field_10271 = get("light_blue_stained_glass");
	public static final class_2248 field_10049 = get("yellow_stained_glass");
	public static final class_2248 field_10157 = get("lime_stained_glass");
	public static final class_2248 field_10317 = get("pink_stained_glass");
	public static final class_2248 field_10555 = get("gray_stained_glass");
	public static final class_2248 field_9996 = get("light_gray_stained_glass");
	public static final class_2248 field_10248 = get("cyan_stained_glass");
	public static final class_2248 field_10399 = get("purple_stained_glass");
	public static final class_2248 field_10060 = get("blue_stained_glass");
	public static final class_2248 field_10073 = get("brown_stained_glass");
	public static final class_2248 field_10357 = get("green_stained_glass");
	public static final class_2248 field_10272 = get("red_stained_glass");
	public static final class_2248 field_9997 = get("black_stained_glass");

	private class_2246() {
	}

	/**
	 * Looks each block up by id in the block registry, whereas the game's Blocks class creates and
	 * registers each block itself.
	 */
	private static class_2248 get(final String path) {
		return class_7923.field_41175.method_63535(class_2960.method_60655("minecraft", path));
	}
}
