/*
 * Wraps a map of string keys to JSON elements as a read-only Map view that is also a JsonElement.
 * Reads go straight to the wrapped map, and every method that would change it throws
 * UnsupportedOperationException. writeJson renders the entries as JSON object text, and toString
 * reuses that output. Equality is handed to Objects.equals with the wrapped map, and the hash is the map's
 * own hash.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class ReadOnlyJsonObject extends JsonElement implements Map<String, JsonElement>, ReadOnlyMapMarker {

	public static final JsonObjectFactory Companion = new JsonObjectFactory();

	/**
	 * The constructor stores this reference as given, so writeJson emits entries in this map's
	 * iteration order.
	 */
	public final Map<String, JsonElement> map;

	public ReadOnlyJsonObject(Map<String, JsonElement> map) {
		this.map = map;
	}

	@Override
	public final JsonElement remove(Object key) {
		// Every mutator fails the same way and leaves the wrapped map untouched.
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final JsonElement put(String key, JsonElement value) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final void putAll(Map<? extends String, ? extends JsonElement> map) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final void clear() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final Set<Entry<String, JsonElement>> entrySet() {
		return map.entrySet();
	}

	@Override
	public final Set<String> keySet() {
		return map.keySet();
	}

	@Override
	public final Collection<JsonElement> values() {
		return map.values();
	}

	@Override
	public final int size() {
		return map.size();
	}

	@Override
	public final boolean containsKey(Object key) {
		// A key that is not a String gives false without querying the map, so the cast is never
		// reached for other types.
		return (key instanceof String) && map.containsKey((String)key);
	}

	@Override
	public final boolean containsValue(Object value) {
		// A value that is not a JsonElement gives false without querying the map.
		return (value instanceof JsonElement) && map.containsValue((JsonElement)value);
	}

	@Override
	public final boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public final JsonElement get(Object key) {
		// Returns null both for an absent key and for a key that is not a String.
		return (key instanceof String)? map.get((String)key) : null;
	}

	@Override
	public final void writeJson(StringBuilder c) {
		c.append('{');

		// first suppresses the separator before the first pair, so two entries come out as
		// {"a":1,"b":2} with one comma, and an empty map gives {}.
		boolean first = true;
		for(Entry<String, JsonElement> entry : map.entrySet()) {
			String key = entry.getKey();
			JsonElement value = entry.getValue();

			if(!first)
				c.append(',');

			// Keys are written through JsonEscaper, while each value serialises itself by its own
			// writeJson, so nested objects recurse.
			JsonEscaper.escape(c, key);
			c.append(':');
			value.writeJson(c);

			first = false;
		}

		c.append('}');
	}

	@Override
	public final boolean equals(Object o) {
		// Passes the wrapped map and the raw argument, not the argument's inner map, to Objects.equals.
		return Objects.equals(map, o);
	}

	@Override
	public final int hashCode() {
		return map.hashCode();
	}

	@Override
	public final String toString() {
		// The starting capacity allows six characters per entry, so 10 entries start at 60, and
		// the builder grows past that as needed.
		StringBuilder c = new StringBuilder(map.size() * 6);
		writeJson(c);
		return c.toString();
	}

	@Override
	public final JsonElement putIfAbsent(String key, JsonElement value) {
		// Default Map methods that write are overridden here to throw the same exception.
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final boolean remove(Object key, Object value) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final boolean replace(String key, JsonElement oldValue, JsonElement newValue) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final JsonElement replace(String key, JsonElement value) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final JsonElement computeIfAbsent(String key, Function<? super String, ? extends JsonElement> mappingFunction) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final JsonElement computeIfPresent(String key, BiFunction<? super String, ? super JsonElement, ? extends JsonElement> remappingFunction) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final JsonElement compute(String key, BiFunction<? super String, ? super JsonElement, ? extends JsonElement> remappingFunction) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final JsonElement merge(String key, JsonElement value, BiFunction<? super JsonElement, ? super JsonElement, ? extends JsonElement> remappingFunction) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final void replaceAll(BiFunction<? super String, ? super JsonElement, ? extends JsonElement> function) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

}
