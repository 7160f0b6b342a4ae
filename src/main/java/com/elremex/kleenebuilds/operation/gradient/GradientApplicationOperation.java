/*
 * Replaces blocks inside the context's selection with a randomized gradient. execute validates the
 * world and the config, turns the user's percentage anchors into a denser list of runtime stops by
 * inserting GradientPaletteGenerator's in-between blocks, then walks every position in the
 * selection box. Only positions whose current block id is in the config's source set are
 * considered. Each gets a 0–100 position along the direction, and a block is picked from the
 * stops, with a seeded per-coordinate hash dithering the boundary between neighbouring stops. All
 * changes go to WorldEditService.apply as one batch.
 */
package com.elremex.kleenebuilds.operation.gradient;

import com.elremex.kleenebuilds.operation.BuildOperation;
import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationResult;
import com.elremex.kleenebuilds.screen.gradient.GradientApplicationScreen;
import com.elremex.kleenebuilds.world.BlockChange;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_7923;

public final class GradientApplicationOperation implements BuildOperation {
    /**
     * The generator has no instance fields, so one shared instance serves every execution.
     */
    private final GradientPaletteGenerator paletteGenerator = new GradientPaletteGenerator();

    @Override
    public class_2960 id() {
        return class_2960.method_60655("kleenebuilds", "gradient_application");
    }

    @Override
    public class_2561 displayName() {
        return class_2561.method_43470("Gradient Application");
    }

    @Override
    public class_2561 description() {
        return class_2561.method_43470("Applies a directional, randomized block gradient.");
    }

    @Override
    public class_437 createConfigScreen(class_437 parent, OperationContext context) {
        return new GradientApplicationScreen(parent, context, this);
    }

    /**
     * Checks run in order, and the first failing one returns its message; no block is read before
     * all of them pass.
     */
    public OperationResult execute(OperationContext context, GradientConfig config) {
        class_638 world = context.client().field_1687;
        if (world == null || !world.method_27983().equals(context.worldKey())) {
            return OperationResult.failure("The world changed before the operation could run.");
        }
        if (config.sourceBlocks().isEmpty()) {
            return OperationResult.failure("Define at least one source block.");
        }
        // Relies on GradientConfig having sorted the stops, so the first and last entries are the
        // lowest and highest percentages: 0, 40, 100 passes; 10, 100 fails.
        if (config.stops().size() < 2 || config.stops().get(0).percentage() != 0
            || config.stops().get(config.stops().size() - 1).percentage() != 100) {
            return OperationResult.failure("Gradient stops must begin at 0% and end at 100%.");
        }
        // Zero means min and max share the coordinate on the gradient axis, where normalized would
        // put every block at 0.
        if (config.direction().span(context.selection().min(), context.selection().max()) <= 0) {
            return OperationResult.failure("The selection must span at least two blocks along the gradient direction.");
        }

        // Palette colors are sampled once at the selection's min corner, so the same stops apply
        // everywhere in the selection.
        List<RuntimeStop> runtimeStops = this.buildRuntimeStops(world, context.selection().min(), config.stops());
        List<BlockChange> changes = new ArrayList<>();

        for (class_2338 mutablePos : class_2338.method_10097(context.selection().min(), context.selection().max())) {
            class_2338 pos = mutablePos.method_10062();
            class_2680 sourceState = world.method_8320(pos);
            class_2960 sourceId = class_7923.field_41175.method_10221(sourceState.method_26204());
            if (!config.sourceBlocks().contains(sourceId)) {
                continue;
            }

            // Example: x from 10 to 14 with POSITIVE_X puts x = 11 at 0.25 * 100 = 25; NEGATIVE_X
            // puts it at 75.
            double position = config.direction().normalized(pos, context.selection().min(), context.selection().max()) * 100.0;
            // mix is pure, so the same seed picks the same block at a given coordinate, and
            // re-running an unchanged config repeats the pattern.
            class_2248 replacement = chooseBlock(runtimeStops, position, config.transitionSoftness(), mix(config.seed(), pos.method_10263(), pos.method_10264(), pos.method_10260()));
            // Comparing blocks rather than states leaves a position alone when the gradient picks
            // the block already there, keeping no-op writes out of the batch and the count.
            if (replacement == null || replacement == sourceState.method_26204()) {
                continue;
            }

            changes.add(new BlockChange(pos, replacement.method_9564()));
        }

        // No changes counts as success with zero, and WorldEditService is not called.
        if (changes.isEmpty()) {
            return OperationResult.success(0, "The current gradient produced no block changes.");
        }

        // The count is reported only after apply accepts the batch.
        if (!WorldEditService.apply(context, this.displayName().getString(), changes)) {
            return OperationResult.failure("No integrated singleplayer server was available.");
        }

        return OperationResult.success(changes.size(), "Queued " + changes.size() + " gradient block changes.");
    }

    private List<RuntimeStop> buildRuntimeStops(class_638 world, class_2338 samplePos, List<GradientStop> anchors) {
        List<GradientStop> sortedAnchors = anchors.stream()
            .sorted(Comparator.comparingInt(GradientStop::percentage))
            .toList();

        List<RuntimeStop> result = new ArrayList<>();
        for (int anchorIndex = 0; anchorIndex < sortedAnchors.size() - 1; anchorIndex++) {
            GradientStop lower = sortedAnchors.get(anchorIndex);
            GradientStop upper = sortedAnchors.get(anchorIndex + 1);
            class_2248 lowerBlock = class_7923.field_41175.method_63535(lower.blockId());
            class_2248 upperBlock = class_7923.field_41175.method_63535(upper.blockId());
            List<class_2248> segmentPalette = this.paletteGenerator.generate(world, samplePos, lowerBlock, upperBlock);

            // Later segments start at the previous segment's upper anchor, so a shared anchor such
            // as 50% is added only once.
            if (anchorIndex == 0) {
                result.add(new RuntimeStop(lower.percentage(), lowerBlock));
            }

            double span = upper.percentage() - lower.percentage();
            // Indices 0 and last are the anchors themselves. A one-entry palette from identical
            // anchors adds nothing here.
            for (int paletteIndex = 1; paletteIndex < segmentPalette.size() - 1; paletteIndex++) {
                double t = (double) paletteIndex / (segmentPalette.size() - 1);
                result.add(new RuntimeStop(lower.percentage() + span * t, segmentPalette.get(paletteIndex)));
            }

            result.add(new RuntimeStop(upper.percentage(), upperBlock));
        }

        return result;
    }

    /**
     * Expects at least two stops in ascending order, which execute's checks and buildRuntimeStops
     * provide. Percentages outside the first and last stops clamp to the end blocks.
     */
    private static class_2248 chooseBlock(List<RuntimeStop> stops, double percentage, double softness, long hash) {
        if (percentage <= stops.get(0).percentage()) {
            return stops.get(0).block();
        }
        if (percentage >= stops.get(stops.size() - 1).percentage()) {
            return stops.get(stops.size() - 1).block();
        }

        // A percentage exactly on a shared stop falls into the earlier segment, because that
        // segment is found first.
        for (int i = 0; i < stops.size() - 1; i++) {
            RuntimeStop lower = stops.get(i);
            RuntimeStop upper = stops.get(i + 1);
            if (percentage < lower.percentage() || percentage > upper.percentage()) {
                continue;
            }

            double span = upper.percentage() - lower.percentage();
            // Equal neighbouring percentages from duplicate anchors give a zero span, treated as u
            // = 0 instead of dividing by zero.
            double u = span <= 0.0 ? 0.0 : (percentage - lower.percentage()) / span;
            if (softness <= 0.0) {
                // With no softness, the segment splits hard at its midpoint.
                return u < 0.5 ? lower.block() : upper.block();
            }

            // Example: softness 0.4 gives a mixing zone of u 0.3–0.7. At u = 0.5 the upper block
            // is chosen with probability (0.5 − 0.3) / 0.4 = 0.5; at u ≤ 0.3 the lower block is
            // always chosen.
            double halfWidth = softness * 0.5;
            double zoneStart = 0.5 - halfWidth;
            double zoneEnd = 0.5 + halfWidth;
            if (u <= zoneStart) {
                return lower.block();
            }
            if (u >= zoneEnd) {
                return upper.block();
            }

            double upperChance = (u - zoneStart) / (zoneEnd - zoneStart);
            // The chance rises linearly across the zone. Softness 1 makes the zone the whole
            // segment, so the chance equals u.
            return toUnitDouble(hash) < upperChance ? upper.block() : lower.block();
        }

        // Returned if no segment's range holds the percentage.
        return stops.get(stops.size() - 1).block();
    }

    /**
     * Each coordinate is multiplied by its own odd constant and rotated in before the final mix,
     * so swapping x and z does not give the same hash.
     */
    private static long mix(long seed, int x, int y, int z) {
        long value = seed;
        value ^= (long) x * 0x9E3779B97F4A7C15L;
        value = Long.rotateLeft(value, 17);
        value ^= (long) y * 0xC2B2AE3D27D4EB4FL;
        value = Long.rotateLeft(value, 23);
        value ^= (long) z * 0x165667B19E3779F9L;
        return avalanche(value);
    }

    /**
     * Alternating xor-shifts and multiplications spread every input bit across the whole result.
     */
    private static long avalanche(long value) {
        value ^= value >>> 33;
        value *= 0xFF51AFD7ED558CCDL;
        value ^= value >>> 33;
        value *= 0xC4CEB9FE1A85EC53L;
        value ^= value >>> 33;
        return value;
    }

    private static double toUnitDouble(long value) {
        // Mixes again, keeps the top 53 bits and scales by 2^-53, giving a value in [0, 1).
        return (avalanche(value) >>> 11) * 0x1.0p-53;
    }

    /**
     * A stop at a fractional percentage, unlike the whole-number GradientStop anchors.
     */
    private record RuntimeStop(double percentage, class_2248 block) {
    }
}
