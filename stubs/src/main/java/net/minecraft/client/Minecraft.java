// Stand-in of Minecraft's client: the open screen, the local player and the selected resource packs.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Minecraft {
	/** The GUI size of an 854×480 window at GUI scale 2. */
	private static final int GUI_WIDTH = 427;
	private static final int GUI_HEIGHT = 240;
	private static final Minecraft INSTANCE = new Minecraft();
	public final Font font = new Font();
	public Screen screen;
	public LocalPlayer player;
	private final PackRepository resourcePackRepository = new PackRepository();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/** Initialises the new screen at the GUI size; null closes all screens. */
	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, GUI_WIDTH, GUI_HEIGHT);
		}
	}

	public PackRepository getResourcePackRepository() {
		return resourcePackRepository;
	}

	/** A resource comes from the first selected pack that supplies it. */
	public ResourceManager getResourceManager() {
		return resourcePackRepository::getResource;
	}
}
