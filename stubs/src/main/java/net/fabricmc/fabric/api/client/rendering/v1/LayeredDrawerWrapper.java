// Stand-in for Fabric API's LayeredDrawerWrapper: the HUD's layers in drawing order, starting with the game's chat layer.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_9080;

public final class LayeredDrawerWrapper {
	/**
	 * Holds only the chat layer, which draws nothing. The game's HUD also has the hotbar,
	 * crosshair and other vanilla layers.
	 */
	private final List<Map.Entry<class_2960, class_9080.class_9081>> layers = new ArrayList<>(List.of(Map.entry(IdentifiedLayer.CHAT, (context, tickCounter) -> {
	})));

	public LayeredDrawerWrapper attachLayerBefore(final class_2960 beforeThis, final class_2960 identifier, final class_9080.class_9081 layer) {
		for (int index = 0; index < this.layers.size(); index++) {
			if (this.layers.get(index).getKey().equals(beforeThis)) {
				this.layers.add(index, Map.entry(identifier, layer));
				return this;
			}
		}
		throw new IllegalArgumentException("No HUD layer " + beforeThis);
	}

	public List<Map.Entry<class_2960, class_9080.class_9081>> layers() {
		return List.copyOf(this.layers);
	}
}
