/*
 * Scans every position of the selection as a floor candidate and uses SpawnabilityChecker to check
 * that the floor, marker and head positions qualify. Each match adds one stained-glass BlockChange
 * at the marker position. The glass color comes from GlassSpawnprooferConfig and
 * GlassColorResolver. The whole list goes to WorldEditService in one call, so nothing is changed
 * until every position has been scanned.
 */
package com.elremex.kleenebuilds.operation.glassspawnproofer;

import com.elremex.kleenebuilds.operation.BuildOperation;
import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationResult;
import com.elremex.kleenebuilds.screen.glassspawnproofer.GlassSpawnprooferScreen;
import com.elremex.kleenebuilds.world.BlockChange;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1767;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_7923;

public final class GlassSpawnprooferOperation implements BuildOperation {
    private final SpawnabilityChecker spawnabilityChecker = new SpawnabilityChecker();
    private final GlassColorResolver colorResolver = new GlassColorResolver();

    @Override
    public class_2960 id() {
        return class_2960.method_60655("kleenebuilds", "glass_spawnproofer");
    }

    @Override
    public class_2561 displayName() {
        return class_2561.method_43470("Glass Spawnproofer");
    }

    @Override
    public class_2561 description() {
        return class_2561.method_43470("Adds stained glass above eligible spawnable floor blocks.");
    }

    @Override
    public class_437 createConfigScreen(class_437 parent, OperationContext context) {
        return new GlassSpawnprooferScreen(parent, context, this);
    }

    public OperationResult execute(OperationContext context, GlassSpawnprooferConfig config) {
        class_638 world = context.client().field_1687;
        // Stops before scanning if the client has no world or its key differs from the one stored
        // in the context.
        if (world == null || !world.method_27983().equals(context.worldKey())) {
            return OperationResult.failure("The world changed before the operation could run.");
        }

        List<BlockChange> changes = new ArrayList<>();
        class_2338 min = context.selection().min();
        class_2338 max = context.selection().max();

        for (class_2338 mutableFloorPos : class_2338.method_10097(min, max)) {
            class_2338 floorPos = mutableFloorPos.method_10062();
            class_2338 markerPos = floorPos.method_10084();
            class_2338 headPos = floorPos.method_10086(2);
            // Both derived positions must pass method_24794 before any block state is read there;
            // if either fails, this floor is skipped.
            if (!world.method_24794(markerPos) || !world.method_24794(headPos)) {
                continue;
            }

            if (!spawnabilityChecker.isEligibleFloor(world, floorPos)
                    || !spawnabilityChecker.canPlaceMarker(world, markerPos)
                    || !spawnabilityChecker.hasOpenHeadroom(world, headPos)) {
                continue;
            }

            class_2680 floorState = world.method_8320(floorPos);
            class_2960 floorId = class_7923.field_41175.method_10221(floorState.method_26204());
            // A custom mapping for the floor block id wins. Otherwise auto match resolves a dye
            // from the floor's map color, or else the default applies. With auto match off and no
            // mapping, every marker uses defaultColor.
            class_1767 dye = config.customMappings().get(floorId);
            if (dye == null) {
                dye = config.autoMatchFloorColor()
                        ? colorResolver.resolveDye(world, floorPos, floorState)
                        : config.defaultColor();
            }

            changes.add(new BlockChange(markerPos, colorResolver.glassFor(dye).method_9564()));
        }

        // An empty scan reports success with a count of 0 and never calls WorldEditService.
        if (changes.isEmpty()) {
            return OperationResult.success(0, "No eligible spawnable spaces were found.");
        }

        // Returns failure when apply reports false. On success, the count equals the number of
        // changes handed over.
        if (!WorldEditService.apply(context, displayName().getString(), changes)) {
            return OperationResult.failure("No integrated singleplayer server was available.");
        }

        return OperationResult.success(changes.size(), "Queued " + changes.size() + " stained-glass block changes.");
    }
}
