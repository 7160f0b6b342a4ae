// Stand-in for Minecraft's Camera (class_4184): where the world is seen from.
package net.minecraft;

public final class class_4184 {
	private final class_243 pos;

	public class_4184(final class_243 pos) {
		this.pos = pos;
	}

	public class_243 method_19326() {
		return this.pos;
	}
}
