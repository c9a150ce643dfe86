// Part of the stand-in host, in place of the game and its launcher: the stand-in game. One world, one player, an integrated server and its client in one JVM.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import me.drex.villagerconfig.common.util.CustomVillagerData;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.transformer.Config;

/**
 * Each action is one a player takes, and ends by letting the packets it caused cross the
 * connection, as the next ticks would.
 */
public final class Game {
	private static final Logger LOGGER = LoggerFactory.getLogger("StandInLoader");
	private static final Identifier VILLAGER_TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/villager.png");
	/** The keys that the game's Villager writes. */
	private static final Set<String> GAME_SAVE_KEYS = Set.of("UUID", "Profession", "Level", "Xp", "Offers");
	private static boolean started;
	private final ServerLevel level = new ServerLevel(Level.OVERWORLD, new RegistryAccess().add(loadTradeSets()));
	private final MinecraftServer server = new MinecraftServer();
	private final ServerPlayer player = new ServerPlayer(level);
	private final Minecraft client = Minecraft.getInstance();

	public Game() {
		start();
		level.addFreshEntity(player);
		join();
	}

	/**
	 * Once a JVM, as Fabric Loader does: VillagerConfig, where present, reads its tables; then
	 * every main entrypoint runs, then every client entrypoint.
	 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		FabricLoader loader = FabricLoader.getInstance();
		LOGGER.info("Mods: {}; VillagerConfig {}", loader.getModIds(), loader.isModLoaded("villagerconfig") ? "present" : "absent");
		if (loader.isModLoaded("villagerconfig")) {
			CustomVillagerData.loadTables();
		}
		for (Config config : Agent.configs) {
			IMixinConfigPlugin plugin = config.getConfig().getPlugin();
			if (plugin != null) {
				LOGGER.info("Mixin config {}: its plugin {} adds mixins {}", config.getName(), plugin.getClass().getSimpleName(), plugin.getMixins());
			}
		}
		loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
	}

	/** The trade sets of data/trade_sets.txt, the data pack of this stand-in. */
	private static Registry<TradeSet> loadTradeSets() {
		Registry<TradeSet> tradeSets = new Registry<>(Registries.TRADE_SET);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(Game.class.getResourceAsStream("/data/trade_sets.txt"), StandardCharsets.UTF_8))) {
			reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).forEach(line -> {
				String[] fields = line.split(" ", 5);
				List<Holder<VillagerTrade>> trades = Arrays.stream(fields[4].split(";")).map(VillagerTrade::parse).map(Holder::direct).toList();
				tradeSets.register(Identifier.withDefaultNamespace(fields[0]), new TradeSet(HolderSet.direct(trades), Integer.parseInt(fields[1]),
					Boolean.parseBoolean(fields[2]), "-".equals(fields[3]) ? Optional.empty() : Optional.of(Identifier.parse(fields[3]))));
			});
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		return tradeSets;
	}

	/** A fresh connection: the client has no screen and no menu open. */
	private void join() {
		Connection.join(player);
		client.player = new LocalPlayer();
		client.setScreen(null);
		player.closeContainer();
	}

	public ServerLevel level() {
		return level;
	}

	public ServerPlayer player() {
		return player;
	}

	public Minecraft client() {
		return client;
	}

	public List<Villager> villagers() {
		return level.getAllEntities().stream().filter(Villager.class::isInstance).map(Villager.class::cast).toList();
	}

	public Villager villager(int id) {
		if (level.getEntity(id) instanceof Villager villager) {
			return villager;
		}
		throw new IllegalArgumentException("No villager with id " + id);
	}

	/** A villager two blocks from the player whose trades were made level by level, as if it had levelled up. */
	public Villager spawn(VillagerProfession profession, int villagerLevel) {
		Villager villager = generated(profession, villagerLevel);
		level.addFreshEntity(villager);
		return villager;
	}

	/** A villager two blocks from the player, not yet in the level. */
	private Villager besidePlayer() {
		Villager villager = new Villager(level);
		villager.setPos(player.position().x() + 2.0D, player.position().y(), player.position().z());
		return villager;
	}

	private Villager generated(VillagerProfession profession, int villagerLevel) {
		Villager villager = besidePlayer();
		villager.setVillagerData(new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.wrapAsHolder(profession), 0));
		for (int step = 0; step < villagerLevel; step++) {
			levelUp(villager);
		}
		return villager;
	}

	public void levelUp(Villager villager) {
		villager.setVillagerData(villager.getVillagerData().withLevel(villager.getVillagerData().level() + 1));
		villager.updateTrades(level);
	}

	/** A villager loaded from save data that holds the game's own keys alone, as a game without mods writes it. */
	public Villager loadWithoutModKeys(VillagerProfession profession, int villagerLevel) {
		SaveData saved = save(generated(profession, villagerLevel));
		saved.retainOnly(GAME_SAVE_KEYS);
		return load(saved);
	}

	public SaveData save(Villager villager) {
		SaveData saved = new SaveData();
		villager.addAdditionalSaveData(saved);
		return saved;
	}

	/** Saves the villager, unloads it and loads it back as a new entity with the same UUID. */
	public Villager reload(Villager villager) {
		SaveData saved = save(villager);
		unload(villager);
		return load(saved);
	}

	private Villager load(SaveData saved) {
		Villager villager = besidePlayer();
		villager.readAdditionalSaveData(saved);
		level.addFreshEntity(villager);
		return villager;
	}

	public void unload(Villager villager) {
		level.removeEntity(villager);
		ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(villager, level);
	}

	/** The player leaves and joins again. */
	public void disconnect() {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
		join();
	}

	public void give(Item item, int count) {
		player.getInventory().add(new ItemStack(item, count));
	}

	/** Selects the first hotbar slot that holds the item (AIR: an empty one); false where none does. */
	public boolean hold(Item item) {
		for (int slot = 0; slot < 9; slot++) {
			if (player.getInventory().getItem(slot).is(item)) {
				player.getInventory().setSelectedSlot(slot);
				return true;
			}
		}
		return false;
	}

	public void sneak(boolean sneaking) {
		player.setShiftKeyDown(sneaking);
	}

	public void creative(boolean creative) {
		player.getAbilities().instabuild = creative;
	}

	public void move(double blocks) {
		player.setPos(player.position().x() + blocks, player.position().y(), player.position().z());
	}

	public void tick(int ticks) {
		level.tickTime(ticks);
	}

	/** A right click: the use event first, and the villager's own interaction where every listener passed. */
	public InteractionResult use(Villager villager) {
		InteractionResult result = UseEntityCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, villager, new EntityHitResult(villager));
		if (result == InteractionResult.PASS) {
			result = villager.mobInteract(player, InteractionHand.MAIN_HAND);
		}
		Connection.flush();
		return result;
	}

	/** A key press on the open screen, with GLFW's key code. */
	public void press(int key) {
		if (client.screen != null) {
			client.screen.keyPressed(new KeyEvent(key, 0, 0));
		}
		Connection.flush();
	}

	/** Clicks the middle of the open screen's first widget whose label starts with the text; false where none took the click. */
	public boolean click(String label) {
		AbstractWidget widget = widget(label);
		boolean clicked = widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0D, widget.getY() + widget.getHeight() / 2.0D, 0), false);
		Connection.flush();
		return clicked;
	}

	public AbstractWidget widget(String label) {
		Screen screen = client.screen;
		return (screen == null ? List.<AbstractWidget>of() : screen.children()).stream()
			.filter(widget -> widget.getMessage().getString().toLowerCase().startsWith(label.toLowerCase()))
			.findFirst().orElseThrow(() -> new IllegalArgumentException("No widget labelled " + label + " on the open screen"));
	}

	/** What the open screen draws, then each widget with its state, position, size and tooltip. */
	public List<String> screen() {
		Screen screen = client.screen;
		List<String> lines = new ArrayList<>();
		if (screen == null) {
			return lines;
		}
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		screen.extractRenderState(graphics, -1, -1, 0.0F);
		lines.add("screen \"" + screen.getTitle().getString() + "\"");
		lines.addAll(graphics.drawn());
		for (AbstractWidget widget : screen.children()) {
			lines.add("widget \"" + widget.getMessage().getString() + "\" " + (widget.active ? "active" : "inactive")
				+ " at " + widget.getX() + "," + widget.getY() + " size " + widget.getWidth() + "x" + widget.getHeight()
				+ (widget.getTooltip() == null ? "" : " tooltip \"" + widget.getTooltip().message().getString() + "\""));
		}
		return lines;
	}

	/** The action bar messages shown since the last call. */
	public List<String> actionBar() {
		List<String> messages = client.player.overlayMessages().stream().map(Component::getString).toList();
		client.player.overlayMessages().clear();
		return messages;
	}

	/** Selects a resource pack above the others; it supplies the trade screen's texture or nothing. */
	public void selectPack(String title, String description, boolean suppliesVillagerTexture) {
		client.getResourcePackRepository().select(new Pack("pack" + client.getResourcePackRepository().getSelectedPacks().size(),
			Component.literal(title), Component.literal(description), suppliesVillagerTexture ? Set.of(VILLAGER_TEXTURE) : Set.of()));
	}
}
