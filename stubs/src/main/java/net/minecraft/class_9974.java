// Stand-in for Minecraft's VertexRendering (class_9974): writes a box's 12 edges as line vertices, or its 6 faces as quads.
package net.minecraft;

public final class class_9974 {
	private class_9974() {
	}

	public static void method_62295(final class_4587 matrices, final class_4588 consumer, final class_238 box,
			final float red, final float green, final float blue, final float alpha) {
		final class_4587.class_4665 entry = matrices.method_23760();
		for (int corner = 0; corner < 8; corner++) {
			for (int axis = 1; axis < 8; axis <<= 1) {
				if ((corner & axis) == 0) {
					vertex(consumer, entry, box, corner).method_22915(red, green, blue, alpha)
							.method_60831(entry, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0, axis == 4 ? 1 : 0);
					vertex(consumer, entry, box, corner | axis).method_22915(red, green, blue, alpha)
							.method_60831(entry, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0, axis == 4 ? 1 : 0);
				}
			}
		}
	}

	public static void method_62300(final class_4587 matrices, final class_4588 consumer, final double minX,
			final double minY, final double minZ, final double maxX, final double maxY, final double maxZ,
			final float red, final float green, final float blue, final float alpha) {
		final class_4587.class_4665 entry = matrices.method_23760();
		final class_238 box = new class_238(minX, minY, minZ, maxX, maxY, maxZ);
		for (int axis = 1; axis < 8; axis <<= 1) {
			for (int side = 0; side <= axis; side += axis) {
				for (int corner = 0; corner < 8; corner++) {
					if ((corner & axis) == side) {
						vertex(consumer, entry, box, corner).method_22915(red, green, blue, alpha);
					}
				}
			}
		}
	}

	private static class_4588 vertex(final class_4588 consumer, final class_4587.class_4665 entry, final class_238 box, final int corner) {
		return consumer.method_56824(entry,
				(float) ((corner & 1) == 0 ? box.field_1323 : box.field_1320),
				(float) ((corner & 2) == 0 ? box.field_1322 : box.field_1325),
				(float) ((corner & 4) == 0 ? box.field_1321 : box.field_1324));
	}
}
