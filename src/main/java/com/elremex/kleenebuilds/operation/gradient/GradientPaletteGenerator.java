/*
 * Builds a short run of blocks whose colors step between two end blocks, which
 * GradientApplicationOperation spreads across one segment. Each block's map color is converted to
 * CIE L*a*b*. The distance between the end colors sets how many in-between blocks to seek, from 0
 * to 4, and for each evenly spaced target the whole block registry is scanned for the best unused
 * candidate. Candidates must pass the state checks the ends pass, lie near the target and near the
 * straight line between the end colors, and fit the ends' material groups. If either end fails
 * those checks or has no color, just the two ends are returned.
 */
package com.elremex.kleenebuilds.operation.gradient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_638;
import net.minecraft.class_7923;

public final class GradientPaletteGenerator {
    /**
     * Largest Lab distance allowed between a candidate and its target color.
     */
    private static final double MAX_TARGET_DELTA_E = 26.0;
    /**
     * Largest distance allowed from the start-to-end color line.
     */
    private static final double MAX_PATH_DEVIATION = 18.0;
    /**
     * Largest gap allowed between the candidate's projected progress and its target, in 0–1 units.
     */
    private static final double MAX_PROGRESS_ERROR = 0.28;

    public List<class_2248> generate(class_638 world, class_2338 samplePos, class_2248 start, class_2248 end) {
        // A single-entry list; the caller adds only the anchors for such a segment.
        if (start == end) {
            return List.of(start);
        }

        class_2680 startState = start.method_9564();
        class_2680 endState = end.method_9564();
        if (!isSafeCandidate(world, samplePos, startState) || !isSafeCandidate(world, samplePos, endState)) {
            return List.of(start, end);
        }

        Lab startLab = Lab.fromMapColor(startState.method_26205(world, samplePos));
        Lab endLab = Lab.fromMapColor(endState.method_26205(world, samplePos));
        if (startLab == null || endLab == null) {
            return List.of(start, end);
        }

        MaterialGroup startGroup = materialGroup(class_7923.field_41175.method_10221(start));
        MaterialGroup endGroup = materialGroup(class_7923.field_41175.method_10221(end));
        double totalDistance = startLab.distance(endLab);
        // Example: a distance of 30 gives 2 intermediates, aimed at 1/3 and 2/3 of the way.
        int intermediateCount = intermediateCount(totalDistance);

        if (intermediateCount == 0) {
            return List.of(start, end);
        }

        List<class_2248> palette = new ArrayList<>();
        palette.add(start);

        // Exclude already chosen blocks so the palette doesn't repeat shades
        List<class_2248> excluded = new ArrayList<>();
        for (int index = 1; index <= intermediateCount; index++) {
            // Targets are evenly spaced in color, excluding the ends: with 3 intermediates they
            // fall at 0.25, 0.5 and 0.75.
            double targetT = (double) index / (intermediateCount + 1);
            class_2248 intermediate = findIntermediate(world, samplePos, start, end, startGroup, endGroup, startLab, endLab, targetT, excluded);
            // A target with no qualifying candidate is dropped, so the palette can be shorter than
            // intermediateCount + 2.
            if (intermediate != null) {
                palette.add(intermediate);
                excluded.add(intermediate);
            }
        }

        palette.add(end);
        return palette;
    }

    /**
     * Searches the full block registry for the best in-between candidate for a given gradient progress target.
     * The score blends Delta E distance to the ideal target point with perpendicular deviation
     * from the direct start-to-end LAB line.
     */
    private class_2248 findIntermediate(class_638 world, class_2338 pos, class_2248 start, class_2248 end,
                                   MaterialGroup startGroup, MaterialGroup endGroup,
                                   Lab startLab, Lab endLab, double targetT, List<class_2248> excluded) {
        Lab target = startLab.interpolate(endLab, targetT);
        List<ScoredBlock> scored = new ArrayList<>();
        // Every intermediate scans the full registry, so one segment costs up to four full passes.
        for (class_2248 candidate : class_7923.field_41175) {
            if (candidate == start || candidate == end || excluded.contains(candidate)) {
                continue;
            }

            // Skip blocks that have no item form
            if (candidate.method_8389() == class_1802.field_8162) {
                continue;
            }

            class_2680 state = candidate.method_9564();
            if (!isSafeCandidate(world, pos, state)) {
                continue;
            }

            Lab candidateLab = Lab.fromMapColor(state.method_26205(world, pos));
            if (candidateLab == null) {
                continue;
            }

            double targetDistance = candidateLab.distance(target);
            double pathDeviation = distanceToSegment(candidateLab, startLab, endLab);
            double progress = projectionT(candidateLab, startLab, endLab);
            // All three limits must hold before a candidate is scored.
            if (targetDistance > MAX_TARGET_DELTA_E || pathDeviation > MAX_PATH_DEVIATION || Math.abs(progress - targetT) > MAX_PROGRESS_ERROR) {
                continue;
            }

            MaterialGroup candidateGroup = materialGroup(class_7923.field_41175.method_10221(candidate));
            double materialPenalty = materialPenalty(candidateGroup, startGroup, endGroup);
            // An infinite penalty means the ends share a group and the candidate is outside it.
            if (Double.isInfinite(materialPenalty)) {
                continue;
            }

            // Example: distance 10, deviation 4, progress error 0.05 and penalty 8 score 10 + 3 +
            // 0.8 + 8 = 21.8; lower is better.
            double score = targetDistance
                + pathDeviation * 0.75
                + Math.abs(progress - targetT) * 16.0
                + materialPenalty;
            scored.add(new ScoredBlock(candidate, score));
        }

        // Null when nothing passed the filters; on equal scores, the candidate met first in
        // registry order wins.
        return scored.stream()
            .min(Comparator.comparingDouble(ScoredBlock::score))
            .map(ScoredBlock::block)
            .orElse(null);
    }

    /**
     * Thresholds are exclusive upper bounds: exactly 12.0 already asks for one intermediate.
     */
    private static int intermediateCount(double deltaE) {
        if (deltaE < 12.0) return 0;
        if (deltaE < 24.0) return 1;
        if (deltaE < 38.0) return 2;
        if (deltaE < 54.0) return 3;
        return 4;
    }

    /**
     * 0 for a candidate in the start or end group, 8 for another named group, 15 for OTHER.
     */
    private static double materialPenalty(MaterialGroup candidate, MaterialGroup start, MaterialGroup end) {
        if (start == end) {
            return candidate == start ? 0.0 : Double.POSITIVE_INFINITY;
        }
        if (candidate == start || candidate == end) {
            return 0.0;
        }

        if (candidate == MaterialGroup.OTHER) {
            return 15.0;
        }

        return 8.0;
    }

    /**
     * Every check must pass; among them is the item-form test also used in findIntermediate, and
     * the map color must differ from the value fromMapColor rejects.
     */
    private static boolean isSafeCandidate(class_638 world, class_2338 pos, class_2680 state) {
        return !state.method_26215()
            && state.method_26227().method_15769()
            && !state.method_31709()
            && state.method_26204().method_8389() != class_1802.field_8162
            && !(state.method_26204() instanceof class_2346)
            && state.method_26234(world, pos)
            && state.method_26205(world, pos) != class_3620.field_16008;
    }

    /**
     * Because the projection is clamped, a point beyond either end is measured to that end color,
     * not to the infinite line.
     */
    private static double distanceToSegment(Lab point, Lab start, Lab end) {
        double t = projectionT(point, start, end);
        return point.distance(start.interpolate(end, t));
    }

    private static double projectionT(Lab point, Lab start, Lab end) {
        double vx = end.l - start.l;
        double vy = end.a - start.a;
        double vz = end.b - start.b;
        double len2 = vx * vx + vy * vy + vz * vz;
        // Near-identical end colors give a degenerate line; progress is then 0 for every point.
        if (len2 <= 1.0E-9) {
            return 0.0;
        }

        double t = ((point.l - start.l) * vx + (point.a - start.a) * vy + (point.b - start.b) * vz) / len2;
        // Clamped to 0–1, so colors past either end count as exactly at that end.
        return Math.max(0.0, Math.min(1.0, t));
    }

    /**
     * The first match wins, on plain substrings: "deepslate_gold_ore" hits "deepslate" and becomes
     * STONE_MASONRY, and "iron_ore" hits "iron" and becomes METAL before the "ore" check.
     */
    private static MaterialGroup materialGroup(class_2960 id) {
        String path = id.method_12832();
        if (containsAny(path, "planks", "log", "wood", "stem", "hyphae")) return MaterialGroup.WOOD;
        if (path.contains("leaves")) return MaterialGroup.FOLIAGE;
        if (containsAny(path, "wool", "terracotta", "concrete")) return MaterialGroup.DYED_SOLID;
        if (containsAny(path, "stone", "deepslate", "tuff", "andesite", "diorite", "granite", "calcite", "basalt", "blackstone", "dripstone", "brick", "tiles", "sandstone", "prismarine", "quartz", "purpur")) return MaterialGroup.STONE_MASONRY;
        if (containsAny(path, "dirt", "mud", "grass", "podzol", "mycelium", "nylium")) return MaterialGroup.EARTH;
        if (containsAny(path, "copper", "iron", "gold", "netherite")) return MaterialGroup.METAL;
        if (path.contains("ore")) return MaterialGroup.ORE;
        return MaterialGroup.OTHER;
    }

    private static boolean containsAny(String value, String... tokens) {
        for (String token : tokens) {
            if (value.contains(token)) {
                return true;
            }
        }
        return false;
    }

    private enum MaterialGroup {
        WOOD,
        FOLIAGE,
        DYED_SOLID,
        STONE_MASONRY,
        EARTH,
        METAL,
        ORE,
        OTHER
    }

    private record ScoredBlock(class_2248 block, double score) {
    }

    private record Lab(double l, double a, double b) {
        /**
         * Converts through sRGB linearization and the XYZ matrix, with X and Z divided by the
         * white-point values, into L*a*b*; returns null for the one color constant it treats as
         * having no color.
         */
        static Lab fromMapColor(class_3620 color) {
            if (color == class_3620.field_16008) {
                return null;
            }

            // Masks to 24 bits and reads red from bits 16–23, green from 8–15 and blue from 0–7.
            int rgb = color.method_15820(class_3620.class_6594.field_34760) & 0xFFFFFF;
            double r = linearize((rgb >> 16) & 0xFF);
            double g = linearize((rgb >> 8) & 0xFF);
            double bl = linearize(rgb & 0xFF);

            double x = (r * 0.4124564 + g * 0.3575761 + bl * 0.1804375) / 0.95047;
            double y = (r * 0.2126729 + g * 0.7151522 + bl * 0.0721750);
            double z = (r * 0.0193339 + g * 0.1191920 + bl * 0.9503041) / 1.08883;

            double fx = pivot(x);
            double fy = pivot(y);
            double fz = pivot(z);
            // L runs from 0 for black to 100 for white; a and b are signed color axes.
            return new Lab(116.0 * fy - 16.0, 500.0 * (fx - fy), 200.0 * (fy - fz));
        }

        Lab interpolate(Lab other, double t) {
            return new Lab(
                this.l + (other.l - this.l) * t,
                this.a + (other.a - this.a) * t,
                this.b + (other.b - this.b) * t
            );
        }

        /**
         * Plain Euclidean distance in Lab; the score and the limits above are in these units.
         */
        double distance(Lab other) {
            double dl = this.l - other.l;
            double da = this.a - other.a;
            double db = this.b - other.b;
            return Math.sqrt(dl * dl + da * da + db * db);
        }

        private static double linearize(int channel) {
            double c = channel / 255.0;
            // Small channel values take the linear branch, and larger ones follow the 2.4 power
            // curve.
            return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        }

        private static double pivot(double value) {
            double delta = 6.0 / 29.0;
            double delta3 = delta * delta * delta;
            // Below (6/29)^3 a linear segment replaces the cube root, keeping the curve continuous
            // near zero.
            return value > delta3
                ? Math.cbrt(value)
                : value / (3.0 * delta * delta) + 4.0 / 29.0;
        }
    }
}
