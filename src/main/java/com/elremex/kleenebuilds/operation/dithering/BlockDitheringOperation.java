/*
 * Replaces a hashed share of the blocks in the selection with similar blocks to add irregular
 * texture. execute visits every position in the selection and takes a palette from the custom
 * palettes or, when enabled, from BlockSimilarityResolver. It then rolls a position hash against
 * the density and picks a weighted replacement from a second hash. All changes go to
 * WorldEditService in one batch. The result depends only on seed, coordinates and palettes, so
 * identical settings reproduce the same pattern.
 */
package com.elremex.kleenebuilds.operation.dithering;

import com.elremex.kleenebuilds.KleeneBuildsClient;
import com.elremex.kleenebuilds.operation.BuildOperation;
import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationResult;
import com.elremex.kleenebuilds.screen.dithering.BlockDitheringScreen;
import com.elremex.kleenebuilds.world.BlockChange;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_7923;

public final class BlockDitheringOperation implements BuildOperation {
	private final BlockSimilarityResolver similarityResolver = new BlockSimilarityResolver();

	@Override
	public class_2960 id() {
		return class_2960.method_60655(KleeneBuildsClient.MOD_ID, "block_dithering");
	}

	@Override
	public class_2561 displayName() {
		return class_2561.method_43470("Add Block Dithering");
	}

	@Override
	public class_2561 description() {
		return class_2561.method_43470("Adds irregular texture using similar replacement blocks.");
	}

	@Override
	public class_437 createConfigScreen(class_437 parent, OperationContext context) {
		return new BlockDitheringScreen(parent, context, this);
	}

	/**
	 * Returns failure if the world is gone or its key differs from the context's. It returns
	 * success with zero changes, without calling apply, when nothing qualifies, and failure when
	 * apply returns false.
	 */
	public OperationResult execute(OperationContext context, DitheringConfig config) {
		class_638 world = context.client().field_1687;

		if (world == null || !world.method_27983().equals(context.worldKey())) {
			return OperationResult.failure("The world changed before the operation could run.");
		}

		List<BlockChange> changes = new ArrayList<>();
		// Caches auto palettes per source block for one run, so each block type is resolved once,
		// using the world and position of its first qualifying occurrence.
		Map<class_2248, List<WeightedChoice>> autoPaletteCache = new HashMap<>();

		for (class_2338 mutablePos : class_2338.method_10097(context.selection().min(), context.selection().max())) {
			class_2338 pos = mutablePos.method_10062();
			class_2680 sourceState = world.method_8320(pos);

			if (!BlockSimilarityResolver.isSafeDitherBlock(world, pos, sourceState)) {
				continue;
			}

			class_2960 sourceId = class_7923.field_41175.method_10221(sourceState.method_26204());
			List<WeightedChoice> palette = customPalette(config, sourceId);

			// A custom palette takes priority. The automatic one is used only when none is
			// configured for this block and autoSimilarity is on.
			if (palette.isEmpty()) {
				if (!config.autoSimilarity()) {
					continue;
				}

				palette = autoPaletteCache.computeIfAbsent(sourceState.method_26204(),
						ignored -> similarityResolver.resolve(world, pos, sourceState).stream()
								.map(entry -> new WeightedChoice(entry.block(), entry.weight()))
								.toList());
			}

			if (palette.isEmpty()) {
				continue;
			}

			long positionHash = mix(
					config.seed(),
					pos.method_10263(),
					pos.method_10264(),
					pos.method_10260());
			double placementRoll = toUnitDouble(positionHash);

			// The roll lies in [0, 1), so density 0 skips every block, density 1 keeps every
			// candidate, and 0.25 keeps about a quarter.
			if (placementRoll >= config.density()) {
				continue;
			}

			// Salting the hash again keeps the palette pick separate from the placement roll,
			// which is always below density for kept positions.
			class_2248 replacement = weightedChoice(palette, mix(positionHash, 0x4D595DF4D0F33173L));

			if (replacement == null || replacement == sourceState.method_26204()) {
				continue;
			}

			changes.add(new BlockChange(pos, replacement.method_9564()));
		}

		if (changes.isEmpty()) {
			return OperationResult.success(0, "No blocks were selected for dithering with the current settings.");
		}

		if (!WorldEditService.apply(context, displayName().getString(), changes)) {
			return OperationResult.failure("No integrated singleplayer server was available.");
		}

		return OperationResult.success(changes.size(),
				"Queued " + changes.size() + " dithering block changes.");
	}

	/**
	 * Drops entries with weight zero or less and ids that fail method_10250. A missing or empty
	 * configuration gives an empty list.
	 */
	private static List<WeightedChoice> customPalette(DitheringConfig config, class_2960 sourceId) {
		Map<class_2960, Integer> configured = config.customPalettes().get(sourceId);

		if (configured == null || configured.isEmpty()) {
			return List.of();
		}

		List<WeightedChoice> result = new ArrayList<>();
		configured.forEach((replacementId, weight) -> {
			if (weight > 0 && class_7923.field_41175.method_10250(replacementId)) {
				result.add(new WeightedChoice(class_7923.field_41175.method_63535(replacementId), weight));
			}
		});

		return result;
	}

	/**
	 * Maps the hash onto cumulative weights. Weights 3 and 1 give a total of 4, and floorMod(hash,
	 * 4) selects the first block for 0 to 2 and the second for 3. Weights below 1 count as 1, and
	 * an empty palette returns null.
	 */
	private static class_2248 weightedChoice(List<WeightedChoice> palette, long hash) {
		long total = 0;

		for (WeightedChoice choice : palette) {
			total += Math.max(1, choice.weight());
		}

		if (total <= 0) {
			return null;
		}

		long target = Math.floorMod(hash, total);
		long cursor = 0;

		for (WeightedChoice choice : palette) {
			cursor += Math.max(1, choice.weight());

			if (target < cursor) {
				return choice.block();
			}
		}

		return palette.get(palette.size() - 1).block();
	}

	/**
	 * Each coordinate is widened to long, multiplied by its own odd constant and XORed into the
	 * seed. The salted mix then scrambles the result, so neighbouring positions get unrelated
	 * hashes.
	 */
	private static long mix(long seed, int x, int y, int z) {
		long value = seed;
		value ^= x * 0x9E3779B97F4A7C15L;
		value ^= y * 0xC2B2AE3D27D4EB4FL;
		value ^= z * 0x165667B19E3779F9L;
		return mix(value, 0xD6E8FEB86659FD93L);
	}

	private static long mix(long value, long salt) {
		long z = value ^ salt;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return z ^ (z >>> 31);
	}

	/**
	 * Keeps the top 53 bits and scales them by 2^-53, giving a double in [0, 1).
	 */
	private static double toUnitDouble(long value) {
		return (value >>> 11) * 0x1.0p-53;
	}

	private record WeightedChoice(class_2248 block, int weight) {
	}
}
