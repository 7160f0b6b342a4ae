// Stand-in for Minecraft's PlayerEntity (class_1657): the hands and messages of a player (the members the game
// declares on Entity and LivingEntity are kept here).
package net.minecraft;

public abstract class class_1657 {
	private class_1799 mainHand = new class_1799(class_1802.field_8162);
	private class_1799 offHand = new class_1799(class_1802.field_8162);

	public class_1799 method_5998(final class_1268 hand) {
		return hand == class_1268.field_5808 ? this.mainHand : this.offHand;
	}

	public class_1799 method_6047() {
		return this.mainHand;
	}

	public class_1799 method_6079() {
		return this.offHand;
	}

	public void setStackInHand(final class_1268 hand, final class_1799 stack) {
		if (hand == class_1268.field_5808) {
			this.mainHand = stack;
		} else {
			this.offHand = stack;
		}
	}

	/** A message to the player: on the action bar (overlay) or in chat. */
	public abstract void method_7353(class_2561 message, boolean overlay);
}
