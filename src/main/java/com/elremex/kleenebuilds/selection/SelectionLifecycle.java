/*
 * Clears the stored selection whenever the client's world changes. On disconnect it also clears
 * the WorldEditService history, so neither corners nor history carry over into the next world or
 * server.
 */
package com.elremex.kleenebuilds.selection;

import com.elremex.kleenebuilds.world.WorldEditService;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientWorldEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class SelectionLifecycle {
    private SelectionLifecycle() {
    }

    public static void initialize() {
        ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.register((client, world) -> {
            SelectionManager.INSTANCE.clear();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            SelectionManager.INSTANCE.clear();
            WorldEditService.clearHistory();
        });
    }
}
