// Stand-in for Minecraft's Direction (class_2350): the face of a clicked block; the host clicks the top face (UP).
package net.minecraft;

public enum class_2350 {
	field_11036
}
