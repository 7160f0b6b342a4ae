/*
 * Loads and saves the gravity support options as pretty-printed JSON in the Fabric config
 * directory. A missing, empty or unreadable file leaves the stone default and no custom mappings.
 * Otherwise each stored id replaces a default only if it parses and passes the
 * class_7923.field_41175.method_10250 check. Callers edit the live mapping, toConfig() copies it
 * into a record, and save() writes it back.
 */
package com.elremex.kleenebuilds.operation.gravitysupport;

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

public final class GravitySupportSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final class_2960 FALLBACK_DEFAULT = class_2960.method_60655("minecraft", "stone");
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("kleenebuilds").resolve("gravity_support.json");

    private class_2960 defaultSupportBlock = FALLBACK_DEFAULT;
    private final Map<class_2960, class_2960> customMappings = new LinkedHashMap<>();

    public static GravitySupportSettings load() {
        GravitySupportSettings settings = new GravitySupportSettings();
        // A missing file is not an error, so the defaults come back without a log line.
        if (!Files.isRegularFile(CONFIG_PATH)) return settings;
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            PersistedData data = GSON.fromJson(reader, PersistedData.class);
            if (data == null) return settings;

            // An id that fails to parse or is unregistered keeps the stone default instead of
            // failing the load.
            class_2960 defaultId = class_2960.method_12829(data.defaultSupportBlock);
            if (defaultId != null && class_7923.field_41175.method_10250(defaultId)) {
                settings.defaultSupportBlock = defaultId;
            }
            if (data.customMappings != null) {
                // Each pair is checked on both sides and dropped if either side fails, while the
                // valid pairs still load in file order.
                data.customMappings.forEach((rawGravity, rawSupport) -> {
                    class_2960 gravityId = class_2960.method_12829(rawGravity);
                    class_2960 supportId = class_2960.method_12829(rawSupport);
                    if (gravityId != null && supportId != null
                            && class_7923.field_41175.method_10250(gravityId)
                            && class_7923.field_41175.method_10250(supportId)) {
                        settings.customMappings.put(gravityId, supportId);
                    }
                });
            }
        } catch (IOException | RuntimeException exception) {
            // Values copied before the failure remain, since the partly filled settings are still
            // returned.
            System.err.println("[Kleene Builds] Failed to load gravity support settings: " + exception.getMessage());
        }
        return settings;
    }

    public void save() {
        PersistedData data = new PersistedData();
        data.defaultSupportBlock = defaultSupportBlock.toString();
        data.customMappings = new LinkedHashMap<>();
        customMappings.forEach((gravity, support) -> data.customMappings.put(gravity.toString(), support.toString()));
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            System.err.println("[Kleene Builds] Failed to save gravity support settings: " + exception.getMessage());
        }
    }

    public class_2960 defaultSupportBlock() { return defaultSupportBlock; }
    /**
     * Unlike load, this setter does no registry check, so any id given is stored and saved as is.
     */
    public void setDefaultSupportBlock(class_2960 defaultSupportBlock) { this.defaultSupportBlock = defaultSupportBlock; }
    /**
     * Returns the live map; edits through it are what save writes and what toConfig copies.
     */
    public Map<class_2960, class_2960> customMappings() { return customMappings; }
    public GravitySupportConfig toConfig() { return new GravitySupportConfig(defaultSupportBlock, customMappings); }

    /**
     * Gson uses the no-arg constructor, so keys missing from the JSON keep these defaults, while
     * an explicit null customMappings is why load checks for null.
     */
    private static final class PersistedData {
        private String defaultSupportBlock = FALLBACK_DEFAULT.toString();
        private Map<String, String> customMappings = new LinkedHashMap<>();
    }
}
