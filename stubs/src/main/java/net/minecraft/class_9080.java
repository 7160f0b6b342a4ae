// Stand-in for Minecraft's LayeredDrawer (class_9080): only its Layer type, one part of the HUD.
package net.minecraft;

public final class class_9080 {
	private class_9080() {
	}

	public interface class_9081 {
		void render(class_332 context, class_9779 tickCounter);
	}
}
