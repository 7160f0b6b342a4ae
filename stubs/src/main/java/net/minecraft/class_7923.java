// Stand-in for Minecraft's Registries (class_7923): the block and item registries, filled from blocks.txt.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class class_7923 {
	private static final class_2960 AIR = class_2960.method_60655("minecraft", "air");
	public static final class_7922<class_2248> field_41175 = new class_7922<>(AIR);
	public static final class_7922<class_1792> field_41178 = new class_7922<>(AIR);

	static {
		// The game registers its blocks and items in code; this stub instead builds both
		// registries from the lines of a blocks.txt resource.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				class_7923.class.getResourceAsStream("/blocks.txt"), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				final String[] columns = line.trim().split("\\s+");
				if (columns[0].isEmpty() || columns[0].startsWith("#")) {
					continue;
				}
				if (columns[1].equals("item")) {
					item(columns[0]);
					continue;
				}
				final class_1792 item = item(switch (columns[2]) {
					case "=" -> columns[0];
					case "-" -> AIR.toString();
					default -> columns[2];
				});
				final class_3620 mapColor = class_3620.of(Integer.parseInt(columns[1], 16));
				final String flags = columns.length > 3 ? columns[3] : "";
				field_41175.register(class_2960.method_12829(columns[0]), flags.contains("F")
						? new class_2346(mapColor, flags, item)
						: new class_2248(mapColor, flags, item));
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	private class_7923() {
	}

	private static class_1792 item(final String rawId) {
		final class_2960 id = class_2960.method_12829(rawId);
		if (!field_41178.method_10250(id)) {
			field_41178.register(id, new class_1792());
		}
		return field_41178.method_63535(id);
	}
}
