// Stand-in of Minecraft's PackRepository: the selected resource packs, highest priority first, vanilla last.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * The selection here is a fixed list that starts with vanilla, while the game builds its packs
 * from repository sources and selects them by id.
 */
public final class PackRepository {
	private final List<Pack> selected = new ArrayList<>(List.of(new Pack("vanilla", Component.literal("Default"), Component.literal("The default look of Minecraft"),
		Set.of(Identifier.withDefaultNamespace("textures/gui/container/villager.png"), Identifier.withDefaultNamespace("textures/gui/sprites/widget/button.png")))));

	public Collection<Pack> getSelectedPacks() {
		return List.copyOf(selected);
	}

	/** The new pack goes above all others. */
	public void select(Pack pack) {
		selected.add(0, pack);
	}

	public Optional<Resource> getResource(Identifier id) {
		return selected.stream().filter(pack -> pack.resources().contains(id)).findFirst().map(pack -> new Resource(pack.getId()));
	}
}
