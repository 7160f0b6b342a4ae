// Stand-in for Minecraft's IntegratedServer (class_1132): the singleplayer server that runs beside the client.
package net.minecraft;

import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class class_1132 extends MinecraftServer {
	public class_1132(final Map<class_5321<class_1937>, class_3218> worlds) {
		super(worlds);
	}
}
