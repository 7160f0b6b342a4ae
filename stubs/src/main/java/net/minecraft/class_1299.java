// Stand-in for Minecraft's EntityType (class_1299): only the zombie, whose spawn rule the mod asks about.
package net.minecraft;

public final class class_1299 {
	public static final class_1299 field_6051 = new class_1299();

	private class_1299() {
	}
}
