// Stand-in for Minecraft's World (class_1937): the blocks of one dimension, kept in a store that a client and
// a server world of the same dimension share (the stand-in for the game keeping them in sync).
package net.minecraft;

import java.util.Map;

public abstract class class_1937 implements class_1922 {
	private final class_5321<class_1937> key;
	private final Map<class_2338, class_2680> blocks;

	protected class_1937(final class_5321<class_1937> key, final Map<class_2338, class_2680> blocks) {
		this.key = key;
		this.blocks = blocks;
	}

	@Override
	public class_2680 method_8320(final class_2338 pos) {
		return this.blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
	}

	/** Sets the block; false outside the build limit or when it was that block already. */
	public boolean method_8652(final class_2338 pos, final class_2680 state, final int flags) {
		if (!this.method_24794(pos)) {
			return false;
		}
		final class_2680 previous = state.method_26215() ? this.blocks.remove(pos) : this.blocks.put(pos, state);
		return !state.equals(previous != null ? previous : class_2246.field_10124.method_9564());
	}

	public boolean method_24794(final class_2338 pos) {
		return pos.method_10264() >= -64 && pos.method_10264() <= 319;
	}

	public class_5321<class_1937> method_27983() {
		return this.key;
	}

	public abstract boolean method_8608();
}
