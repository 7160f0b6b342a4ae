/*
 * Holds the Glass Spawnproofer's auto-match flag, default dye and per-block dye overrides, and
 * persists them as JSON through the nested PersistedData mirror, with dyes stored by their
 * method_7792 name. load overlays valid file data onto the defaults and keeps going past bad
 * entries. Callers edit through the setters or the live customMappings map, then save rewrites the
 * file. toConfig passes the current values to GlassSpawnprooferConfig, whose constructor copies
 * the map, so later edits here do not reach a config that was already built.
 */
package com.elremex.kleenebuilds.operation.glassspawnproofer;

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
import net.minecraft.class_1767;
import net.minecraft.class_2960;

/**
 * Small file-based settings store for the Glass Spawnproofer. The operation receives an immutable
 * config built from these settings.
 */
public final class GlassSpawnprooferSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("kleenebuilds")
            .resolve("glass_spawnproofer.json");

    private boolean autoMatchFloorColor = true;
    private class_1767 defaultColor = class_1767.field_7952;
    /**
     * Maps a block id to the dye used for floors of that block; this takes priority over auto
     * match.
     */
    private final Map<class_2960, class_1767> customMappings = new LinkedHashMap<>();

    public static GlassSpawnprooferSettings load() {
        GlassSpawnprooferSettings settings = new GlassSpawnprooferSettings();
        if (!Files.isRegularFile(CONFIG_PATH)) {
            return settings;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            PersistedData data = GSON.fromJson(reader, PersistedData.class);
            if (data == null) {
                return settings;
            }

            // The flag is a boxed Boolean in PersistedData, so a missing key reads as null and the
            // default true stays.
            if (data.autoMatchFloorColor != null) {
                settings.autoMatchFloorColor = data.autoMatchFloorColor;
            }

            // An unknown or missing name parses to null and leaves field_7952 as the default.
            class_1767 parsedDefault = parseColor(data.defaultColor);
            if (parsedDefault != null) {
                settings.defaultColor = parsedDefault;
            }

            if (data.customMappings != null) {
                data.customMappings.forEach((rawId, rawColor) -> {
                    class_2960 id = class_2960.method_12829(rawId);
                    class_1767 color = parseColor(rawColor);
                    // Only entries whose id parses and whose color name matches a dye are kept.
                    // Each bad entry is dropped on its own.
                    if (id != null && color != null) {
                        settings.customMappings.put(id, color);
                    }
                });
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[Kleene Builds] Failed to load Glass Spawnproofer settings: " + exception.getMessage());
        }

        return settings;
    }

    public void save() {
        PersistedData data = new PersistedData();
        data.autoMatchFloorColor = this.autoMatchFloorColor;
        // Colors are written as method_7792 names, the same strings that parseColor matches when
        // loading.
        data.defaultColor = this.defaultColor.method_7792();
        data.customMappings = new LinkedHashMap<>();
        this.customMappings.forEach((id, color) -> data.customMappings.put(id.toString(), color.method_7792()));

        try {
            // The directory is created before the writer opens, and the writer replaces the
            // previous file contents.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            System.err.println("[Kleene Builds] Failed to save Glass Spawnproofer settings: " + exception.getMessage());
        }
    }

    public boolean autoMatchFloorColor() {
        return this.autoMatchFloorColor;
    }

    public void setAutoMatchFloorColor(boolean autoMatchFloorColor) {
        this.autoMatchFloorColor = autoMatchFloorColor;
    }

    public class_1767 defaultColor() {
        return this.defaultColor;
    }

    public void setDefaultColor(class_1767 defaultColor) {
        this.defaultColor = defaultColor;
    }

    public Map<class_2960, class_1767> customMappings() {
        return this.customMappings;
    }

    public GlassSpawnprooferConfig toConfig() {
        return new GlassSpawnprooferConfig(this.autoMatchFloorColor, this.defaultColor, this.customMappings);
    }

    private static class_1767 parseColor(String rawColor) {
        // Matching is an exact, case-sensitive equals against each dye name, so a name that
        // differs only by case is rejected.
        if (rawColor == null) {
            return null;
        }

        for (class_1767 color : class_1767.values()) {
            if (color.method_7792().equals(rawColor)) {
                return color;
            }
        }
        return null;
    }

    private static final class PersistedData {
        private Boolean autoMatchFloorColor;
        /**
         * Set to field_7952's name, so a file without this key resolves to the same default.
         */
        private String defaultColor = class_1767.field_7952.method_7792();
        private Map<String, String> customMappings = new LinkedHashMap<>();
    }
}
