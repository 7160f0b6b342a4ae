// Stand-in for Minecraft's FluidState (class_3610): empty, or the fluid a block holds.
package net.minecraft;

public final class class_3610 {
	static final class_3610 EMPTY = new class_3610(true);
	static final class_3610 FLUID = new class_3610(false);

	private final boolean empty;

	private class_3610(final boolean empty) {
		this.empty = empty;
	}

	public boolean method_15769() {
		return this.empty;
	}
}
