// Stand-in for Minecraft's DefaultedRegistry (class_7922): ids to entries in registration order; unknown ids give the default.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_7922<T> implements Iterable<T> {
	private final class_2960 defaultId;
	private final Map<class_2960, T> entries = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new IdentityHashMap<>();

	class_7922(final class_2960 defaultId) {
		this.defaultId = defaultId;
	}

	void register(final class_2960 id, final T entry) {
		// A repeated id overwrites here, while Minecraft's registry refuses duplicate keys and any
		// registration once it is frozen.
		this.entries.put(id, entry);
		this.ids.put(entry, id);
	}

	public class_2960 method_10221(final T entry) {
		return this.ids.getOrDefault(entry, this.defaultId);
	}

	public boolean method_10250(final class_2960 id) {
		return this.entries.containsKey(id);
	}

	public T method_63535(final class_2960 id) {
		final T entry = this.entries.get(id);
		return entry != null ? entry : this.entries.get(this.defaultId);
	}

	@Override
	public Iterator<T> iterator() {
		return this.entries.values().iterator();
	}
}
