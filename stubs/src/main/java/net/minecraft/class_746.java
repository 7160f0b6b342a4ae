// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player at the keyboard; what it is shown goes to the client's log.
package net.minecraft;

public final class class_746 extends class_1657 {
	private final class_310 client;

	public class_746(final class_310 client) {
		this.client = client;
	}

	@Override
	public void method_7353(final class_2561 message, final boolean overlay) {
		this.client.show((overlay ? "[actionbar] " : "[chat] ") + message.getString());
	}
}
