// Stand-in of Minecraft's resource Pack: id, title, description and the resources it supplies.
package net.minecraft.server.packs.repository;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record Pack(String getId, Component getTitle, Component getDescription, Set<Identifier> resources) {
}
