// Part of the stand-in host, in place of the game and its launcher: the console game. Starts the mods, then reads one player action a line from standard input.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

public final class Console {
	private final Game game = new Game();

	private Console() {
	}

	public static void main(String[] arguments) throws IOException {
		Console console = new Console();
		console.game.spawn(VillagerProfession.FARMER, 5);
		console.game.spawn(VillagerProfession.LIBRARIAN, 3);
		console.game.spawn(VillagerProfession.FISHERMAN, 2);
		console.game.spawn(VillagerProfession.NITWIT, 1);
		console.run("villagers");
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			if (!line.isBlank() && !line.startsWith("#")) {
				System.out.println("> " + line);
				console.run(line.trim());
			}
		}
	}

	private void run(String line) {
		String[] words = line.split("\\s+");
		String rest = line.substring(words[0].length()).trim();
		try {
			switch (words[0]) {
				case "villagers" -> game.villagers().forEach(villager -> print(describe(villager)));
				case "spawn" -> print("spawned " + describe(game.spawn(profession(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1)));
				case "levelup" -> {
					game.levelUp(game.villager(Integer.parseInt(words[1])));
					print(describe(game.villager(Integer.parseInt(words[1]))));
				}
				case "load" -> print("loaded " + describe(game.loadWithoutModKeys(profession(words[1]), Integer.parseInt(words[2]))));
				case "give" -> {
					game.give(item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
					printInventory();
				}
				case "hold" -> print(game.hold(item(words[1])) ? "holding " + game.player().getInventory().getSelectedItem() : "no hotbar slot holds " + words[1]);
				case "sneak" -> game.sneak(on(words[1]));
				case "creative" -> game.creative(on(words[1]));
				case "use" -> {
					InteractionResult result = game.use(game.villager(Integer.parseInt(words[1])));
					if (result == InteractionResult.CONSUME) {
						print("the villager shakes its head");
					}
					printClient();
				}
				case "key" -> {
					game.press(key(words[1]));
					printClient();
				}
				case "click" -> {
					if (!game.click(rest)) {
						print("\"" + game.widget(rest).getMessage().getString() + "\" did not take the click");
					}
					printClient();
				}
				case "screen" -> printScreen();
				case "inventory" -> printInventory();
				case "offers" -> printOffers(game.villager(Integer.parseInt(words[1])));
				case "move" -> {
					game.move(Double.parseDouble(words[1]));
					print("player at " + game.player().position());
				}
				case "wait" -> game.tick(Integer.parseInt(words[1]));
				case "reload" -> {
					Villager villager = game.villager(Integer.parseInt(words[1]));
					print("saved " + game.save(villager));
					print("reloaded as " + describe(game.reload(villager)));
				}
				case "disconnect" -> {
					game.disconnect();
					print("left and joined again");
				}
				case "unload" -> {
					game.unload(game.villager(Integer.parseInt(words[1])));
					print("unloaded villager " + words[1]);
				}
				case "pack" -> {
					String[] parts = rest.split("\\|");
					game.selectPack(parts[0].trim(), parts.length > 1 ? parts[1].trim() : "", parts.length > 2 && parts[2].trim().equals("villager"));
					print("selected packs: " + game.client().getResourcePackRepository().getSelectedPacks().stream().map(pack -> pack.getTitle().getString()).toList());
				}
				default -> print("unknown action " + words[0]);
			}
		} catch (RuntimeException exception) {
			print("could not " + line + ": " + exception.getMessage());
		}
	}

	private static void print(String text) {
		System.out.println(text);
	}

	private static String describe(Villager villager) {
		return "villager " + villager.getId() + ": " + BuiltInRegistries.VILLAGER_PROFESSION.getKey(villager.getVillagerData().profession().value()).getPath()
			+ ", level " + villager.getVillagerData().level() + ", " + villager.getOffers().size() + " offers";
	}

	private void printOffers(Villager villager) {
		print(describe(villager));
		List<MerchantOffer> offers = villager.getOffers();
		for (int index = 0; index < offers.size(); index++) {
			print("  " + (index + 1) + ". " + offers.get(index));
		}
	}

	private void printInventory() {
		for (int slot = 0; slot < game.player().getInventory().getContainerSize(); slot++) {
			ItemStack stack = game.player().getInventory().getItem(slot);
			if (!stack.isEmpty()) {
				print("  slot " + slot + ": " + stack);
			}
		}
	}

	/** The action bar messages, then the open screen. */
	private void printClient() {
		game.actionBar().forEach(message -> print("[action bar] " + message));
		printScreen();
	}

	private void printScreen() {
		List<String> lines = game.screen();
		if (lines.isEmpty()) {
			print("no screen open");
		}
		lines.forEach(line -> print("  " + line));
	}

	private static VillagerProfession profession(String name) {
		return BuiltInRegistries.VILLAGER_PROFESSION.getOptional(Identifier.parse(name)).orElseThrow(() -> new IllegalArgumentException("unknown profession " + name));
	}

	private static Item item(String name) {
		return name.equals("nothing") ? Items.AIR : BuiltInRegistries.ITEM.getOptional(Identifier.parse(name)).orElseThrow(() -> new IllegalArgumentException("unknown item " + name));
	}

	private static boolean on(String word) {
		return word.equals("on");
	}

	/** GLFW's key codes: letters and digits are their ASCII codes, the keypad digits start at 320. */
	private static int key(String name) {
		// Only escape, the keypad digits and single letters or digits are mapped, and any other
		// name throws, although GLFW defines codes for many more keys.
		String key = name.toLowerCase();
		if (key.equals("escape")) {
			return 256;
		}
		if (key.matches("kp[0-9]")) {
			return 320 + key.charAt(2) - '0';
		}
		if (key.matches("[a-z0-9]")) {
			return Character.toUpperCase(key.charAt(0));
		}
		throw new IllegalArgumentException("unknown key " + name);
	}
}
