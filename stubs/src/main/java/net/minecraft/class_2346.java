// Stand-in for Minecraft's FallingBlock (class_2346): a block that gravity pulls down (sand, gravel, concrete powder).
package net.minecraft;

public class class_2346 extends class_2248 {
	public class_2346(final class_3620 mapColor, final String flags, final class_1792 item) {
		super(mapColor, flags, item);
	}
}
