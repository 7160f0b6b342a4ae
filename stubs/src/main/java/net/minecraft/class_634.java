// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the connection a disconnect reports.
package net.minecraft;

public final class class_634 {
}
