// Stand-in for Minecraft's MatrixStack (class_4587): a stack of translations (the stand-in has no rotation).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	/**
	 * Unlike the game's MatrixStack, whose constructor takes no arguments and starts from the
	 * identity, this stub starts from the given translation.
	 */
	public class_4587(final double x, final double y, final double z) {
		this.stack.push(new class_4665(x, y, z));
	}

	public void method_22903() {
		final class_4665 top = this.stack.peek();
		this.stack.push(new class_4665(top.x, top.y, top.z));
	}

	public void method_22904(final double x, final double y, final double z) {
		final class_4665 top = this.stack.pop();
		this.stack.push(new class_4665(top.x + x, top.y + y, top.z + z));
	}

	public void method_22909() {
		this.stack.pop();
	}

	public class_4665 method_23760() {
		return this.stack.peek();
	}

	/** MatrixStack.Entry: the translation that vertices drawn with it take. */
	public static final class class_4665 {
		private final double x;
		private final double y;
		private final double z;

		private class_4665(final double x, final double y, final double z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public class_243 transform(final float x, final float y, final float z) {
			return new class_243(this.x + x, this.y + y, this.z + z);
		}
	}
}
