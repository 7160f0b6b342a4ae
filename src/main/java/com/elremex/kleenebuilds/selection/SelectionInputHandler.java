/*
 * Turns block clicks made with the selection tool into corner positions in the shared
 * SelectionManager, and clears that selection once the tool is put away. Attacking a block sets
 * corner 1 and using one sets corner 2, each confirmed with a colored message to the player.
 * Clicks with any other item, or when world.method_8608() is false, return field_5811 and leave
 * the selection alone. A tick listener compares this tick's tool state with the previous tick's to
 * catch the moment the tool leaves the hands.
 */
package com.elremex.kleenebuilds.selection;

import com.elremex.kleenebuilds.settings.KleeneBuildsSettings;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2561;

public final class SelectionInputHandler {
    /**
     * Tool state seen at the end of the previous tick; starts false.
     */
    private static boolean wasHoldingSelectionTool;

    private SelectionInputHandler() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A missing player counts as not holding, so leaving a world while holding the tool
            // also clears the selection.
            boolean holdingSelectionTool = client.field_1724 != null &&
                KleeneBuildsSettings.INSTANCE.isHoldingSelectionTool(client.field_1724.method_6047(), client.field_1724.method_6079());

            // Only the change from holding to not holding clears, so the corners survive every
            // tick the tool stays in hand.
            if (wasHoldingSelectionTool && !holdingSelectionTool) {
                SelectionManager.INSTANCE.clear();
            }

            wasHoldingSelectionTool = holdingSelectionTool;
        });

        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (!world.method_8608()) {
                return class_1269.field_5811;
            }

            // Checks only the stack in the hand that made the click, not both hands.
            if (!KleeneBuildsSettings.INSTANCE.isSelectionTool(player.method_5998(hand))) {
                return class_1269.field_5811;
            }

            SelectionManager.INSTANCE.setCorner1(pos);
            // Corner 1 text uses field_1075 styling and corner 2 uses field_1065, which tells the
            // two messages apart; true is passed with each message.
            player.method_7353(class_2561.method_43470("Corner 1: " + formatPos(pos)).method_27692(class_124.field_1075), true);
            return class_1269.field_5814;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!world.method_8608()) {
                return class_1269.field_5811;
            }

            if (!KleeneBuildsSettings.INSTANCE.isSelectionTool(player.method_5998(hand))) {
                return class_1269.field_5811;
            }

            SelectionManager.INSTANCE.setCorner2(hitResult.method_17777());
            player.method_7353(class_2561.method_43470("Corner 2: " + formatPos(hitResult.method_17777())).method_27692(class_124.field_1065), true);
            return class_1269.field_5814;
        });
    }

    /**
     * Joins the three coordinate values with a comma and a space, for example 10, 64, -3.
     */
    private static String formatPos(class_2338 pos) {
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }
}
