// Stand-in for Minecraft's BlockPos (class_2338): an immutable block position.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 {
	private final int x;
	private final int y;
	private final int z;

	public class_2338(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Every position of the box between the two corners, x first, then y, then z. */
	public static Iterable<class_2338> method_10097(final class_2338 start, final class_2338 end) {
		// Builds every position up front as a new object. Minecraft's version iterates lazily and
		// reuses one mutable position, which callers copy with method_10062.
		final List<class_2338> positions = new ArrayList<>();
		for (int z = Math.min(start.z, end.z); z <= Math.max(start.z, end.z); z++) {
			for (int y = Math.min(start.y, end.y); y <= Math.max(start.y, end.y); y++) {
				for (int x = Math.min(start.x, end.x); x <= Math.max(start.x, end.x); x++) {
					positions.add(new class_2338(x, y, z));
				}
			}
		}
		return positions;
	}

	public int method_10263() {
		return this.x;
	}

	public int method_10264() {
		return this.y;
	}

	public int method_10260() {
		return this.z;
	}

	public class_2338 method_10062() {
		return this;
	}

	public class_2338 method_10084() {
		return this.method_10086(1);
	}

	public class_2338 method_10086(final int distance) {
		return new class_2338(this.x, this.y + distance, this.z);
	}

	public class_2338 method_10074() {
		return this.method_10086(-1);
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof class_2338 pos && pos.x == this.x && pos.y == this.y && pos.z == this.z;
	}

	@Override
	public int hashCode() {
		return (this.y + this.z * 31) * 31 + this.x;
	}

	@Override
	public String toString() {
		return this.x + " " + this.y + " " + this.z;
	}
}
