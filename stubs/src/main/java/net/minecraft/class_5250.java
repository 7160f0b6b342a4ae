// Stand-in for Minecraft's MutableText (class_5250): literal text with its appended siblings; styles are not kept.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_5250 implements class_2561 {
	private final String text;
	private final List<class_2561> siblings = new ArrayList<>();

	class_5250(final String text) {
		this.text = text;
	}

	public class_5250 method_10852(final class_2561 sibling) {
		this.siblings.add(sibling);
		return this;
	}

	public class_5250 method_27692(final class_124 formatting) {
		return this;
	}

	@Override
	public String getString() {
		final StringBuilder builder = new StringBuilder(this.text);
		this.siblings.forEach(sibling -> builder.append(sibling.getString()));
		return builder.toString();
	}
}
