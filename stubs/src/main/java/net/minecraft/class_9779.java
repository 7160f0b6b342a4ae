// Stand-in for Minecraft's RenderTickCounter (class_9779): handed to HUD layers; the mod reads nothing of it.
package net.minecraft;

public interface class_9779 {
}
