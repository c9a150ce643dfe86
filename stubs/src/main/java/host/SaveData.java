// Part of the stand-in host, in place of the game and its launcher: the plain value store that villagers are saved to and loaded from.
package host;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SaveData implements ValueOutput, ValueInput {
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override
	public void putString(String key, String value) {
		values.put(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		values.put(key, value);
	}

	@Override
	public void store(String key, Object value) {
		// The object itself is kept, with no codec, so read later returns that same object; the
		// game's ValueOutput and ValueInput encode and decode through a codec instead.
		values.put(key, value);
	}

	@Override
	public String getStringOr(String key, String defaultValue) {
		return values.get(key) instanceof String value ? value : defaultValue;
	}

	@Override
	public int getIntOr(String key, int defaultValue) {
		return values.get(key) instanceof Integer value ? value : defaultValue;
	}

	@Override
	public <T> Optional<T> read(String key, Class<T> type) {
		return Optional.ofNullable(values.get(key)).filter(type::isInstance).map(type::cast);
	}

	public void retainOnly(Set<String> keys) {
		values.keySet().retainAll(keys);
	}

	@Override
	public String toString() {
		return values.entrySet().stream()
			.map(entry -> entry.getKey() + "=" + (entry.getValue() instanceof MerchantOffers offers ? offers.size() + " offers" : entry.getValue()))
			.collect(Collectors.joining(", ", "{", "}"));
	}
}
