// Stand-in for Minecraft's ClientWorld (class_638): the world as the client sees it.
package net.minecraft;

import java.util.Map;

public final class class_638 extends class_1937 {
	public class_638(final class_5321<class_1937> key, final Map<class_2338, class_2680> blocks) {
		super(key, blocks);
	}

	@Override
	public boolean method_8608() {
		return true;
	}
}
