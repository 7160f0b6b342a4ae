/*
 * Finds up to three replacement blocks that look like a given block, for the automatic dithering
 * palette. A block's group comes from substring tests on its id path, and its colour from its map
 * colour converted to CIELAB. Candidates are registered blocks of the same group whose colour lies
 * within distance 20. They are ranked with a bonus for sharing a family token with the source.
 * Closer colours get larger weights.
 */
package com.elremex.kleenebuilds.operation.dithering;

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

public final class BlockSimilarityResolver {
	private static final int AUTO_PALETTE_SIZE = 3;
	/**
	 * Hard limit on Lab distance. Weights are also computed against it.
	 */
	private static final double MAX_DELTA_E = 20.0;
	/**
	 * Slack above the top-ranked entry's distance within which other entries are still accepted.
	 */
	private static final double MAX_DELTA_FROM_BEST = 7.0;

	/**
	 * Returns an empty list when the source colour is field_16008, its group is OTHER, or no
	 * candidate passes. Candidate colours are read at the source world and position.
	 */
	public List<WeightedBlock> resolve(class_638 world, class_2338 pos, class_2680 sourceState) {
		class_3620 sourceColor = sourceState.method_26205(world, pos);

		if (sourceColor == class_3620.field_16008) {
			return List.of();
		}

		class_2960 sourceId = class_7923.field_41175.method_10221(sourceState.method_26204());
		MaterialGroup sourceGroup = materialGroup(sourceId);

		if (sourceGroup == MaterialGroup.OTHER) {
			return List.of();
		}

		Lab sourceLab = Lab.fromMapColor(sourceColor);
		List<ScoredBlock> scored = new ArrayList<>();

		// Scans the whole registry on every call. The dithering operation caches the result per
		// source block.
		for (class_2248 candidate : class_7923.field_41175) {
			if (candidate == sourceState.method_26204()
					|| candidate.method_8389() == class_1802.field_8162) {
				continue;
			}

			class_2680 candidateState = candidate.method_9564();

			if (!isSafeAutomaticCandidate(world, pos, candidateState)) {
				continue;
			}

			class_2960 candidateId = class_7923.field_41175.method_10221(candidate);

			if (materialGroup(candidateId) != sourceGroup) {
				continue;
			}

			class_3620 candidateColor = candidateState.method_26205(world, pos);

			if (candidateColor == class_3620.field_16008) {
				continue;
			}

			double deltaE = sourceLab.distance(Lab.fromMapColor(candidateColor));

			if (deltaE > MAX_DELTA_E) {
				continue;
			}

			// A shared token lowers the score by 4. A candidate with deltaE 10 and a shared token
			// (score 6) therefore ranks ahead of one with deltaE 8 and none (score 8).
			double score = deltaE - sharedFamilyBonus(sourceId, candidateId);
			scored.add(new ScoredBlock(candidate, deltaE, score));
		}

		if (scored.isEmpty()) {
			return List.of();
		}

		scored.sort(Comparator.comparingDouble(ScoredBlock::score));
		// Uses the deltaE of the best-scored entry, not the smallest deltaE. In the example above
		// that is 10, so allowedDelta is min(20, 17) = 17.
		double bestDelta = scored.get(0).deltaE();
		double allowedDelta = Math.min(MAX_DELTA_E, bestDelta + MAX_DELTA_FROM_BEST);
		List<WeightedBlock> result = new ArrayList<>(AUTO_PALETTE_SIZE);

		for (ScoredBlock entry : scored) {
			if (result.size() >= AUTO_PALETTE_SIZE) {
				break;
			}

			// Skips instead of stopping, because the list is ordered by score and a later entry
			// can still have a smaller deltaE.
			if (entry.deltaE() > allowedDelta) {
				continue;
			}

			// Weight falls linearly with distance: deltaE 0 gives 24, 5.3 gives round(18.7) = 19,
			// and 20 gives 4.
			int weight = Math.max(1, (int) Math.round(MAX_DELTA_E - entry.deltaE() + 4.0));
			result.add(new WeightedBlock(entry.block(), weight));
		}

		return result;
	}

	/**
	 * Used for the source positions in the dithering operation and, through
	 * isSafeAutomaticCandidate, for candidates' default states tested at the source position.
	 */
	public static boolean isSafeDitherBlock(class_638 world, class_2338 pos, class_2680 state) {
		return !state.method_26215()
				&& state.method_26227().method_15769()
				&& !state.method_31709()
				&& state.method_26204().method_8389() != class_1802.field_8162
				&& state.method_26234(world, pos);
	}

	/**
	 * Automatic candidates also exclude class_2346 blocks, a check custom palettes don't apply.
	 */
	private static boolean isSafeAutomaticCandidate(class_638 world, class_2338 pos, class_2680 state) {
		return isSafeDitherBlock(world, pos, state)
				&& !(state.method_26204() instanceof class_2346);
	}

	/**
	 * Tests run in a fixed order and the first match wins. A path containing both "iron" and "ore"
	 * is METAL, one with "stone" and "ore" is STONE_MASONRY, and only paths that match no earlier
	 * list reach ORE.
	 */
	private static MaterialGroup materialGroup(class_2960 id) {
		String path = id.method_12832();

		if (containsAny(path, "planks", "log", "wood", "stem", "hyphae")) {
			return MaterialGroup.WOOD;
		}

		if (path.contains("leaves")) {
			return MaterialGroup.FOLIAGE;
		}

		if (containsAny(path, "wool", "terracotta", "concrete")) {
			return MaterialGroup.DYED_SOLID;
		}

		if (containsAny(path, "stone", "deepslate", "tuff", "andesite", "diorite", "granite", "calcite",
				"basalt", "blackstone", "dripstone", "brick", "tiles", "sandstone", "prismarine",
				"quartz", "purpur")) {
			return MaterialGroup.STONE_MASONRY;
		}

		if (containsAny(path, "dirt", "mud", "grass", "podzol", "mycelium", "nylium")) {
			return MaterialGroup.EARTH;
		}

		if (containsAny(path, "copper", "iron", "gold", "netherite")) {
			return MaterialGroup.METAL;
		}

		if (path.contains("ore")) {
			return MaterialGroup.ORE;
		}

		return MaterialGroup.OTHER;
	}

	/**
	 * Uses plain substring tests, and the bonus is 4 however many tokens match. A source path
	 * containing "light_gray" and a candidate path containing "gray" share "gray" and earn it.
	 */
	private static double sharedFamilyBonus(class_2960 sourceId, class_2960 candidateId) {
		String source = sourceId.method_12832();
		String candidate = candidateId.method_12832();
		String[] meaningfulTokens = {
				"oak", "spruce", "birch", "jungle", "acacia", "cherry", "mangrove",
				"bamboo", "crimson", "warped", "pale_oak", "deepslate", "tuff",
				"blackstone", "prismarine", "quartz", "purpur", "red", "orange",
				"yellow", "lime", "green", "cyan", "light_blue", "blue", "purple",
				"magenta", "pink", "brown", "black", "gray", "light_gray", "white"
		};

		for (String token : meaningfulTokens) {
			if (source.contains(token) && candidate.contains(token)) {
				return 4.0;
			}
		}

		return 0.0;
	}

	private static boolean containsAny(String value, String... tokens) {
		for (String token : tokens) {
			if (value.contains(token)) {
				return true;
			}
		}

		return false;
	}

	public record WeightedBlock(class_2248 block, int weight) {
	}

	private record ScoredBlock(class_2248 block, double deltaE, double score) {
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

	private record Lab(double l, double a, double b) {
		static Lab fromMapColor(class_3620 mapColor) {
			// Masks off the top byte so that only the 24 RGB bits reach fromRgb.
			int rgb = mapColor.method_15820(class_3620.class_6594.field_34760) & 0x00FFFFFF;
			return fromRgb(rgb);
		}

		/**
		 * Standard sRGB to CIELAB conversion with a D65 white point. The channels are linearized,
		 * mixed into XYZ, divided by the white point and passed through pivot. White 0xFFFFFF
		 * comes out near L 100, a 0, b 0, and black gives L 0.
		 */
		static Lab fromRgb(int rgb) {
			double r = linearize((rgb >> 16) & 0xFF);
			double g = linearize((rgb >> 8) & 0xFF);
			double b = linearize(rgb & 0xFF);

			double x = (r * 0.4124564 + g * 0.3575761 + b * 0.1804375) / 0.95047;
			double y = r * 0.2126729 + g * 0.7151522 + b * 0.0721750;
			double z = (r * 0.0193339 + g * 0.1191920 + b * 0.9503041) / 1.08883;

			double fx = pivot(x);
			double fy = pivot(y);
			double fz = pivot(z);

			return new Lab(116.0 * fy - 16.0, 500.0 * (fx - fy), 200.0 * (fy - fz));
		}

		double distance(Lab other) {
			double dl = l - other.l;
			double da = a - other.a;
			double db = b - other.b;
			return Math.sqrt(dl * dl + da * da + db * db);
		}

		private static double linearize(int channel) {
			double c = channel / 255.0;
			return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
		}

		private static double pivot(double value) {
			double delta = 6.0 / 29.0;
			double delta3 = delta * delta * delta;
			// Above (6/29)^3, about 0.008856, the cube root applies, and below it a linear segment
			// that meets the cube root at that point.
			return value > delta3 ? Math.cbrt(value) : value / (3.0 * delta * delta) + 4.0 / 29.0;
		}
	}
}
