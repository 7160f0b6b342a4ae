// Stand-in for Minecraft's RegistryKey (class_5321): the key of a registry entry, here a world's dimension.
package net.minecraft;

public final class class_5321<T> {
	private final class_2960 value;

	public class_5321(final class_2960 value) {
		this.value = value;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof class_5321<?> key && key.value.equals(this.value);
	}

	@Override
	public int hashCode() {
		return this.value.hashCode();
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
