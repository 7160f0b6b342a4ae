// Stand-in for Minecraft's Text (class_2561): a piece of chat or screen text.
package net.minecraft;

public interface class_2561 {
	static class_5250 method_43470(final String text) {
		return new class_5250(text);
	}

	/** The plain text (Brigadier's Message.getString, which keeps its name in the game). */
	String getString();
}
