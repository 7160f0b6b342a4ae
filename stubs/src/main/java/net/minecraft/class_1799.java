// Stand-in for Minecraft's ItemStack (class_1799): what a hand holds.
package net.minecraft;

public final class class_1799 {
	private final class_1792 item;

	public class_1799(final class_1792 item) {
		this.item = item;
	}

	public boolean method_31574(final class_1792 item) {
		return this.item == item;
	}
}
