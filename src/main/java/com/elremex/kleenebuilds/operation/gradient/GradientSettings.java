/*
 * Loads gradient options from a pretty-printed JSON file in the Fabric config directory, cleans
 * them up, and writes them back. Loading starts from in-code defaults and copies only the values
 * that parse and pass the class_7923.field_41175.method_10250 check. It clamps softness to 0..1
 * and rebuilds the 0% and 100% stops, and save repeats that endpoint step before serializing.
 * Callers edit the live set and list from sourceBlocks() and stops(), and toConfig() passes on the
 * current state.
 */
package com.elremex.kleenebuilds.operation.gradient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Persists gradient settings and keeps only block ids that exist in the block registry. */
public final class GradientSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("kleenebuilds").resolve("gradient_application.json");
    private static final class_2960 DEFAULT_START = class_2960.method_60655("minecraft", "stone");
    private static final class_2960 DEFAULT_END = class_2960.method_60655("minecraft", "deepslate");

    private GradientDirection direction = GradientDirection.POSITIVE_X;
    private double transitionSoftness = 0.35;
    private long seed = 0;
    private final Set<class_2960> sourceBlocks = new LinkedHashSet<>();
    private final List<GradientStop> stops = new ArrayList<>();

    /**
     * I/O and parse failures are logged, not thrown, and every path returns settings with exactly
     * one stop at 0 and one at 100.
     */
    public static GradientSettings load() {
        GradientSettings settings = new GradientSettings();
        if (!Files.isRegularFile(CONFIG_PATH)) {
            settings.ensureEndpoints(DEFAULT_START, DEFAULT_END);
            return settings;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            PersistedData data = GSON.fromJson(reader, PersistedData.class);
            // Gson returns null for an empty file, so an empty file is treated like a missing one.
            if (data == null) {
                settings.ensureEndpoints(DEFAULT_START, DEFAULT_END);
                return settings;
            }
            try {
                // valueOf needs the exact constant name, and a JSON null reaches it as null, hence
                // the NullPointerException catch.
                settings.direction = GradientDirection.valueOf(data.direction);
            } catch (IllegalArgumentException | NullPointerException ignored) {
                // Keep the default direction for unknown or missing values.
            }
            // Example: a stored 1.7 becomes 1.0 and -0.2 becomes 0.0.
            settings.transitionSoftness = Math.max(0.0, Math.min(1.0, data.transitionSoftness));
            settings.seed = data.seed;
            if (data.sourceBlocks != null) {
                for (String source : data.sourceBlocks) {
                    class_2960 id = class_2960.method_12829(source);
                    // Bad or unregistered ids are dropped silently; the LinkedHashSet keeps file
                    // order and ignores repeats.
                    if (id != null && class_7923.field_41175.method_10250(id)) settings.sourceBlocks.add(id);
                }
            }
            if (data.stops != null) {
                for (PersistedStop stop : data.stops) {
                    class_2960 id = class_2960.method_12829(stop.block);
                    // Out-of-range percentages are skipped here, before the GradientStop
                    // constructor would throw on them.
                    if (id != null && class_7923.field_41175.method_10250(id)
                            && stop.percentage >= 0 && stop.percentage <= 100) {
                        // Later entries win: stops 50 sand then 50 gravel leave only gravel at 50.
                        settings.stops.removeIf(existing -> existing.percentage() == stop.percentage);
                        settings.stops.add(new GradientStop(stop.percentage, id));
                    }
                }
            }
            class_2960 legacyStart = validPersistedBlock(data.startBlock);
            class_2960 legacyEnd = validPersistedBlock(data.endBlock);
            // Each endpoint prefers a stored 0 or 100 stop, then the legacy startBlock or
            // endBlock, then stone or deepslate; a file with no stops and a valid endBlock yields
            // stone at 0 and that block at 100.
            class_2960 start = settings.endpointAt(0);
            class_2960 end = settings.endpointAt(100);
            settings.ensureEndpoints(start != null ? start : (legacyStart != null ? legacyStart : DEFAULT_START),
                    end != null ? end : (legacyEnd != null ? legacyEnd : DEFAULT_END));
        } catch (IOException | RuntimeException exception) {
            // Fields copied before the failure are kept; only the endpoints are reset to stone and
            // deepslate.
            System.err.println("[Kleene Builds] Failed to load gradient settings: " + exception.getMessage());
            settings.ensureEndpoints(DEFAULT_START, DEFAULT_END);
        }
        settings.stops.sort(Comparator.comparingInt(GradientStop::percentage));
        return settings;
    }

    public void save() {
        class_2960 start = endpointAt(0);
        class_2960 end = endpointAt(100);
        // Restores an endpoint a caller removed and collapses duplicate 0 or 100 stops to the
        // first one found, so the file holds one of each.
        ensureEndpoints(start != null ? start : DEFAULT_START, end != null ? end : DEFAULT_END);
        PersistedData data = new PersistedData();
        data.direction = direction.name();
        data.transitionSoftness = transitionSoftness;
        data.seed = seed;
        data.sourceBlocks = sourceBlocks.stream().map(class_2960::toString).toList();
        // Serialized from a sorted copy, so the file lists stops in ascending percentage.
        data.stops = stops.stream().sorted(Comparator.comparingInt(GradientStop::percentage))
                .map(stop -> new PersistedStop(stop.percentage(), stop.blockId().toString())).toList();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            System.err.println("[Kleene Builds] Failed to save gradient settings: " + exception.getMessage());
        }
    }

    private static class_2960 validPersistedBlock(String raw) {
        if (raw == null) return null;
        class_2960 id = class_2960.method_12829(raw);
        return id != null && class_7923.field_41175.method_10250(id) ? id : null;
    }

    /**
     * Returns the block of the first stop at exactly that percentage, or null if there is none.
     */
    private class_2960 endpointAt(int percentage) {
        return stops.stream().filter(stop -> stop.percentage() == percentage)
                .map(GradientStop::blockId).findFirst().orElse(null);
    }

    /**
     * Clearing every 0 and 100 stop first leaves one entry per endpoint, and the sort puts the two
     * appended stops back in ascending order.
     */
    private void ensureEndpoints(class_2960 start, class_2960 end) {
        stops.removeIf(stop -> stop.percentage() == 0 || stop.percentage() == 100);
        stops.add(new GradientStop(0, start));
        stops.add(new GradientStop(100, end));
        stops.sort(Comparator.comparingInt(GradientStop::percentage));
    }


    public GradientDirection direction() { return direction; }
    public void setDirection(GradientDirection direction) { this.direction = direction; }
    public double transitionSoftness() { return transitionSoftness; }
    public void setTransitionSoftness(double transitionSoftness) {
        this.transitionSoftness = Math.max(0.0, Math.min(1.0, transitionSoftness));
    }
    public long seed() { return seed; }
    public void setSeed(long seed) { this.seed = seed; }
    /**
     * Both collection accessors return the live objects, so edits through them are what save
     * writes and toConfig receives.
     */
    public Set<class_2960> sourceBlocks() { return sourceBlocks; }
    public List<GradientStop> stops() { return stops; }
    public GradientConfig toConfig() {
        return new GradientConfig(direction, sourceBlocks, stops, transitionSoftness, seed);
    }

    /**
     * Gson builds this through its no-arg constructor, so these initializers fill keys absent from
     * the JSON, while an explicit null still overrides them, which is why load null-checks the
     * lists. save never sets startBlock or endBlock, and Gson omits nulls by default, so both
     * disappear after the first save.
     */
    private static final class PersistedData {
        private String direction = GradientDirection.POSITIVE_X.name();
        private double transitionSoftness = 0.35;
        private long seed = 0;
        private List<String> sourceBlocks = new ArrayList<>();
        private List<PersistedStop> stops = new ArrayList<>();
        // Legacy endpoint fields, only used as fallbacks for the 0% and 100% stops.
        private String startBlock;
        private String endBlock;
    }

    private record PersistedStop(int percentage, String block) {}
}
