/*
 * Provides a build operation that scans every position in the selection box and queues one support
 * block in the qualifying cell under each class_2346 block. The support block comes from a custom
 * mapping, then from a matching concrete id for concrete powder, and otherwise from the configured
 * default. All changes are collected first and applied together, labeled with the display name.
 */
package com.elremex.kleenebuilds.operation.gravitysupport;

import com.elremex.kleenebuilds.operation.BuildOperation;
import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationResult;
import com.elremex.kleenebuilds.screen.gravitysupport.GravitySupportScreen;
import com.elremex.kleenebuilds.world.BlockChange;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/** Finds gravity blocks in the selection and places a support block in the replaceable space beneath them. */
public final class GravitySupportOperation implements BuildOperation {
    @Override
    public class_2960 id() {
        return class_2960.method_60655("kleenebuilds", "gravity_support");
    }

    @Override
    public class_2561 displayName() {
        return class_2561.method_43470("Support Gravity Blocks");
    }

    @Override
    public class_2561 description() {
        return class_2561.method_43470("Adds support beneath floating stacks of gravity-affected blocks.");
    }

    @Override
    public class_437 createConfigScreen(class_437 parent, OperationContext context) {
        return new GravitySupportScreen(parent, context, this);
    }

    /**
     * Only reads the client world; every edit goes through a single WorldEditService.apply call at
     * the end.
     */
    public OperationResult execute(OperationContext context, GravitySupportConfig config) {
        class_638 world = context.client().field_1687;
        // Fails when the client has no world or its method_27983() key differs from the one
        // captured in the context.
        if (world == null || !world.method_27983().equals(context.worldKey())) {
            return OperationResult.failure("The world changed before the operation could run.");
        }

        class_2248 defaultSupport = class_7923.field_41175.method_63535(config.defaultSupportBlock());
        List<BlockChange> changes = new ArrayList<>();

        class_2338 min = context.selection().min();
        class_2338 max = context.selection().max();
        for (class_2338 mutablePos : class_2338.method_10097(min, max)) {
            class_2338 gravityPos = mutablePos.method_10062();
            class_2680 gravityState = world.method_8320(gravityPos);
            if (!(gravityState.method_26204() instanceof class_2346)) continue;

            // Only the one cell directly below is checked: a column of three class_2346 blocks
            // over air gets one support under the bottom block, since the upper two each see a
            // class_2346 block below them.
            class_2338 supportPos = gravityPos.method_10074();
            if (!world.method_24794(supportPos)) continue;
            class_2680 below = world.method_8320(supportPos);
            // The cell below qualifies only if it is not a class_2346 block itself, passes
            // method_45474, and its method_26227() state passes method_15769(); otherwise it is
            // left alone.
            if (below.method_26204() instanceof class_2346 || !below.method_45474()
                    || !below.method_26227().method_15769()) continue;

            class_2248 supportBlock = resolveSupportBlock(gravityState.method_26204(), defaultSupport, config);
            changes.add(new BlockChange(supportPos, supportBlock.method_9564()));
        }

        // An empty scan counts as success with 0 changes and never calls apply.
        if (changes.isEmpty()) {
            return OperationResult.success(0, "No floating gravity blocks needed support.");
        }
        if (!WorldEditService.apply(context, displayName().getString(), changes)) {
            return OperationResult.failure("No integrated singleplayer server was available.");
        }
        return OperationResult.success(changes.size(), "Queued " + changes.size() + " gravity support block changes.");
    }

    /**
     * A custom mapping wins, then the concrete match, then the default; a mapping whose target
     * fails method_10250 falls through instead of failing the run.
     */
    private static class_2248 resolveSupportBlock(class_2248 gravityBlock, class_2248 defaultSupport,
            GravitySupportConfig config) {
        class_2960 gravityId = class_7923.field_41175.method_10221(gravityBlock);
        class_2960 customSupportId = config.customMappings().get(gravityId);
        if (customSupportId != null && class_7923.field_41175.method_10250(customSupportId)) {
            return class_7923.field_41175.method_63535(customSupportId);
        }

        // Concrete powder is supported by its matching concrete block.
        class_2960 concreteSupportId = matchingConcreteId(gravityId);
        if (concreteSupportId != null && class_7923.field_41175.method_10250(concreteSupportId)) {
            return class_7923.field_41175.method_63535(concreteSupportId);
        }
        return defaultSupport;
    }

    /**
     * Trims only the _powder tail and keeps the namespace: minecraft:red_concrete_powder becomes
     * minecraft:red_concrete, and any other path gives null.
     */
    private static class_2960 matchingConcreteId(class_2960 gravityId) {
        String path = gravityId.method_12832();
        String suffix = "_concrete_powder";
        if (!path.endsWith(suffix)) return null;
        String concretePath = path.substring(0, path.length() - "_powder".length());
        return class_2960.method_60655(gravityId.method_12836(), concretePath);
    }
}
