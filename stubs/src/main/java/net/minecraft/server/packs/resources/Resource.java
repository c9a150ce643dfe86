// Stand-in of Minecraft's Resource: which pack it came from.
package net.minecraft.server.packs.resources;

public record Resource(String sourcePackId) {
}
