// Stand-in for Fabric API's Event: listeners in the order they registered, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
	private final List<T> listeners = new CopyOnWriteArrayList<>();
	private final T invoker;

	/** invokerFactory makes, from the live list of listeners, the callback that calls them. */
	public Event(final Function<List<T>, T> invokerFactory) {
		this.invoker = invokerFactory.apply(this.listeners);
	}

	public void register(final T listener) {
		this.listeners.add(listener);
	}

	public T invoker() {
		return this.invoker;
	}

	public int listenerCount() {
		return this.listeners.size();
	}
}
