// Stand-in for Fabric Loader: reads each fabric.mod.json on the class path and starts its client entrypoints;
// the config folder is config/ in the game directory that the host sets.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;

import net.fabricmc.api.ClientModInitializer;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private Path gameDir = Path.of(".");

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return this.gameDir.resolve("config");
	}

	public void setGameDir(final Path gameDir) {
		this.gameDir = gameDir;
	}

	public void startClientMods() throws IOException, ReflectiveOperationException {
		for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				final JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
				if (entrypoints == null || !entrypoints.has("client")) {
					continue;
				}
				// Only plain class-name strings work here, and main entrypoints are skipped.
				// Fabric Loader also accepts objects with an adapter and runs main entrypoints
				// before client ones.
				for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
					((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
				}
			}
		}
	}
}
