// Stand-in for Minecraft's BlockState (class_2680): a block's state, answering the properties that blocks.txt gives it.
package net.minecraft;

public final class class_2680 {
	private final class_2248 block;
	private final class_3620 mapColor;
	private final String flags;

	class_2680(final class_2248 block, final class_3620 mapColor, final String flags) {
		this.block = block;
		this.mapColor = mapColor;
		this.flags = flags;
	}

	public class_2248 method_26204() {
		return this.block;
	}

	public boolean method_27852(final class_2248 block) {
		return this.block == block;
	}

	public boolean method_26215() {
		return this.block == class_2246.field_10124;
	}

	public class_3620 method_26205(final class_1922 world, final class_2338 pos) {
		return this.mapColor;
	}

	public class_3610 method_26227() {
		return this.flags.contains("W") ? class_3610.FLUID : class_3610.EMPTY;
	}

	public boolean method_26234(final class_1922 world, final class_2338 pos) {
		return this.flags.contains("C");
	}

	public boolean method_45474() {
		return this.flags.contains("R");
	}

	public boolean method_31709() {
		return this.flags.contains("E");
	}

	/**
	 * Here only the zombie type can get true, from the Z flag, whereas the game asks the block's
	 * own spawn rule using the world and position.
	 */
	public boolean method_26170(final class_1922 world, final class_2338 pos, final class_1299 type) {
		return type == class_1299.field_6051 && this.flags.contains("Z");
	}
}
