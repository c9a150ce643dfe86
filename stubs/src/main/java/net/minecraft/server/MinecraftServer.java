// Stand-in of Minecraft's MinecraftServer: the integrated server's one level.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

public final class MinecraftServer {
	private final ServerLevel overworld;

	public MinecraftServer(ServerLevel overworld) {
		this.overworld = overworld;
	}

	public ServerLevel overworld() {
		return overworld;
	}
}
