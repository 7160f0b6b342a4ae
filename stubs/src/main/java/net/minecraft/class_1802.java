// Stand-in for Minecraft's Items (class_1802): the items the mod names, taken from the item registry.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8162 = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "air"));
	public static final class_1792 field_8511 = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "rotten_flesh"));

	private class_1802() {
	}
}
