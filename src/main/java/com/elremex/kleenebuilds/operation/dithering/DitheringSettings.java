/*
 * Keeps the dithering tool's auto-similarity flag, density, seed and per-block replacement
 * palettes, and reads and writes them as pretty-printed JSON through the nested PersistedData
 * mirror. load builds a fresh instance and overlays whatever valid data the file holds. If the
 * file is absent, empty or unreadable, the field defaults stay. Callers change values through the
 * setters or the live customPalettes map, then call save to rewrite the whole file. toConfig hands
 * the current values to a DitheringConfig.
 */
package com.elremex.kleenebuilds.operation.dithering;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Small file-based settings store for the block dithering tool.
 */
public final class DitheringSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class loads, under the Fabric config directory, so load and save
     * always use the same file.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("kleenebuilds")
            .resolve("block_dithering.json");

    private boolean autoSimilarity = true;
    private double density = 0.18D;
    private long seed = 0L;
    /**
     * Keyed by source block id. Each inner map holds a replacement id and its positive weight, and
     * LinkedHashMap keeps file order across load and save.
     */
    private final Map<class_2960, Map<class_2960, Integer>> customPalettes = new LinkedHashMap<>();

    public static DitheringSettings load() {
        DitheringSettings settings = new DitheringSettings();
        if (!Files.isRegularFile(CONFIG_PATH)) {
            return settings;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            // Gson returns null for an empty file, which is handled just below. Keys absent from
            // the JSON keep PersistedData's initializer values, because Gson builds the object
            // through its no-argument constructor.
            PersistedData data = GSON.fromJson(reader, PersistedData.class);
            if (data == null) {
                return settings;
            }

            settings.autoSimilarity = data.autoSimilarity;
            // Clamped into 0 to 1, the same as setDensity, so a stored 1.7 loads as 1.0 and -0.2
            // loads as 0.0.
            settings.density = Math.max(0D, Math.min(1D, data.density));
            settings.seed = data.seed;

            if (data.customPalettes != null) {
                data.customPalettes.forEach((rawSource, rawPalette) -> {
                    class_2960 source = class_2960.method_12829(rawSource);
                    // A whole source entry is dropped if its key fails to parse, fails the
                    // class_7923.field_41175.method_10250 check, or maps to null.
                    if (source == null || !class_7923.field_41175.method_10250(source) || rawPalette == null) {
                        return;
                    }

                    Map<class_2960, Integer> palette = new LinkedHashMap<>();
                    rawPalette.forEach((rawReplacement, weight) -> {
                        class_2960 replacement = class_2960.method_12829(rawReplacement);
                        // Replacements go through the same parse and check and also need a weight
                        // above zero; a weight of 0 or below is skipped without notice.
                        if (replacement != null && class_7923.field_41175.method_10250(replacement)
                                && weight != null && weight > 0) {
                            palette.put(replacement, weight);
                        }
                    });

                    // A palette left empty after filtering is not stored, so a source whose
                    // replacements were all invalid disappears.
                    if (!palette.isEmpty()) {
                        settings.customPalettes.put(source, palette);
                    }
                });
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[Kleene Builds] Failed to load block dithering settings: " + exception.getMessage());
        }

        return settings;
    }

    public void save() {
        PersistedData data = new PersistedData();
        data.autoSimilarity = this.autoSimilarity;
        data.density = this.density;
        data.seed = this.seed;
        data.customPalettes = new LinkedHashMap<>();

        this.customPalettes.forEach((source, palette) -> {
            Map<String, Integer> persistedPalette = new LinkedHashMap<>();
            palette.forEach((replacement, weight) -> persistedPalette.put(replacement.toString(), weight));
            data.customPalettes.put(source.toString(), persistedPalette);
        });

        try {
            // The kleenebuilds folder is created first. The writer then replaces any existing file
            // contents with the full current state.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            System.err.println("[Kleene Builds] Failed to save block dithering settings: " + exception.getMessage());
        }
    }

    public boolean autoSimilarity() {
        return this.autoSimilarity;
    }

    public void setAutoSimilarity(boolean autoSimilarity) {
        this.autoSimilarity = autoSimilarity;
    }

    public double density() {
        return this.density;
    }

    public void setDensity(double density) {
        this.density = Math.max(0D, Math.min(1D, density));
    }

    public long seed() {
        return this.seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public Map<class_2960, Map<class_2960, Integer>> customPalettes() {
        return this.customPalettes;
    }

    public DitheringConfig toConfig() {
        return new DitheringConfig(this.autoSimilarity, this.density, this.seed, this.customPalettes);
    }

    private static final class PersistedData {
        private boolean autoSimilarity = true;
        private double density = 0.18D;
        private long seed = 0L;
        private Map<String, Map<String, Integer>> customPalettes = new LinkedHashMap<>();
    }
}
