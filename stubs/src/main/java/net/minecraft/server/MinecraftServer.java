// Stand-in of Minecraft's MinecraftServer, the integrated server; its level is the host's.
package net.minecraft.server;

public final class MinecraftServer {
}
