// Stand-in for Fabric API's HudLayerRegistrationCallback: mods attach their HUD layers when the HUD is built.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public interface HudLayerRegistrationCallback {
	Event<HudLayerRegistrationCallback> EVENT = new Event<>(listeners -> drawer -> listeners.forEach(listener -> listener.register(drawer)));

	void register(LayeredDrawerWrapper layeredDrawer);
}
