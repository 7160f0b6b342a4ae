// Stand-in for Minecraft's ServerWorld (class_3218): the world as the integrated server keeps it.
package net.minecraft;

import java.util.Map;

public final class class_3218 extends class_1937 {
	public class_3218(final class_5321<class_1937> key, final Map<class_2338, class_2680> blocks) {
		super(key, blocks);
	}

	@Override
	public boolean method_8608() {
		return false;
	}
}
