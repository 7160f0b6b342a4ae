/*
 * Draws a fixed two-part text label in the bottom-left of the HUD, only while a world and player
 * exist and the player holds the selection tool in either hand. initialize must run once to attach
 * the layer; after that each HUD pass calls render, which reads the tool state fresh from
 * KleeneBuildsSettings and keeps no state of its own.
 */
package com.elremex.kleenebuilds.selection;

import com.elremex.kleenebuilds.settings.KleeneBuildsSettings;

import net.fabricmc.fabric.api.client.rendering.v1.HudLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.IdentifiedLayer;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class SelectionHudRenderer {
    /**
     * Identifier for this layer, which is attached before the chat layer.
     */
    private static final class_2960 LAYER_ID = class_2960.method_60655("kleenebuilds", "area_selection_hud");
    /**
     * Built once and reused every frame; the first part gets field_1068 styling and the appended
     * part field_1060.
     */
    private static final class_2561 LABEL = class_2561.method_43470("Kleene Builds ")
        .method_27692(class_124.field_1068)
        .method_10852(class_2561.method_43470("Area Selection").method_27692(class_124.field_1060));

    private SelectionHudRenderer() {
    }

    public static void initialize() {
        HudLayerRegistrationCallback.EVENT.register(layeredDrawer ->
            layeredDrawer.attachLayerBefore(IdentifiedLayer.CHAT, LAYER_ID, (context, tickCounter) -> render(context))
        );
    }

    private static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        // Both must be present before the player's hands can be read.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        boolean holdingSelectionTool = KleeneBuildsSettings.INSTANCE.isHoldingSelectionTool(
            client.field_1724.method_6047(),
            client.field_1724.method_6079()
        );
        if (!holdingSelectionTool) {
            return;
        }

        // Bottom-left corner of the screen, one text line high.
        int x = 4;
        // The trailing 4 keeps the text off the bottom edge; for example, 240 and 9 give y = 227.
        int y = context.method_51443() - client.field_1772.field_2000 - 4;
        context.method_27535(client.field_1772, LABEL, x, y, -1);
    }
}
