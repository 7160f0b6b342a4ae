// Stand-in for Minecraft's Identifier (class_2960): a namespace and a path, parsed and compared as the game does.
package net.minecraft;

public final class class_2960 {
	private static final String NAMESPACE_CHARS = "[a-z0-9_.-]*";
	private static final String PATH_CHARS = "[a-z0-9_./-]*";

	private final String namespace;
	private final String path;

	private class_2960(final String namespace, final String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static class_2960 method_60655(final String namespace, final String path) {
		if (!namespace.matches(NAMESPACE_CHARS) || !path.matches(PATH_CHARS)) {
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
		}
		return new class_2960(namespace, path);
	}

	/** Parses "namespace:path" (no namespace means minecraft); answers null for characters an identifier may not hold. */
	public static class_2960 method_12829(final String id) {
		final int colon = id.indexOf(':');
		final String namespace = colon < 1 ? "minecraft" : id.substring(0, colon);
		final String path = id.substring(colon + 1);
		return namespace.matches(NAMESPACE_CHARS) && path.matches(PATH_CHARS) ? new class_2960(namespace, path) : null;
	}

	public String method_12836() {
		return this.namespace;
	}

	public String method_12832() {
		return this.path;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof class_2960 id && id.namespace.equals(this.namespace) && id.path.equals(this.path);
	}

	@Override
	public int hashCode() {
		return 31 * this.namespace.hashCode() + this.path.hashCode();
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}
