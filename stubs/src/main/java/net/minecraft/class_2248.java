// Stand-in for Minecraft's Block (class_2248): a block kind with its one state and its item.
package net.minecraft;

public class class_2248 {
	private final class_2680 defaultState;
	private final class_1792 item;

	/** flags as in blocks.txt: C full cube, R replaceable, E block entity, W fluid, Z zombies spawn on it. */
	public class_2248(final class_3620 mapColor, final String flags, final class_1792 item) {
		this.defaultState = new class_2680(this, mapColor, flags);
		this.item = item;
	}

	public class_2680 method_9564() {
		return this.defaultState;
	}

	public class_1792 method_8389() {
		return this.item;
	}
}
