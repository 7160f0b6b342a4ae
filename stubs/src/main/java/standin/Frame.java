// Stand-in for the game's frame rendering: the HUD layers draw into a recording DrawContext, and the world pass
// into a recording VertexConsumerProvider whose vertices come out in world coordinates.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.LayeredDrawerWrapper;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9080;
import net.minecraft.class_9779;

final class Frame implements class_4597 {
	/** Where the player's camera stands. */
	private static final class_243 CAMERA = new class_243(0.5, 65.62, 0.5);

	final class_332 hud = new class_332();
	private final List<Shape> shapes = new ArrayList<>();

	List<String> draw(final LayeredDrawerWrapper layers, final boolean inWorld) {
		final List<String> lines = new ArrayList<>();
		if (!inWorld) {
			return lines;
		}
		for (Map.Entry<class_2960, class_9080.class_9081> layer : layers.layers()) {
			final class_332 context = new class_332();
			layer.getValue().render(context, new class_9779() {
			});
			context.drawn().forEach(line -> lines.add("hud " + layer.getKey() + ": " + line));
		}
		// The view starts at the camera: what the mod draws relative to the camera lands back in world coordinates.
		final class_4587 matrices = new class_4587(CAMERA.field_1352, CAMERA.field_1351, CAMERA.field_1350);
		// Only AFTER_ENTITIES fires here. In the game, Fabric API also fires the other
		// WorldRenderEvents stages, such as START, AFTER_TRANSLUCENT and LAST.
		WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(matrices, this, new class_4184(CAMERA)));
		this.shapes.forEach(shape -> lines.add(shape.toString()));
		return lines;
	}

	@Override
	public class_4588 getBuffer(final class_1921 layer) {
		final Shape shape = new Shape(layer);
		this.shapes.add(shape);
		return shape;
	}

	/** What one getBuffer call received: its vertices and their colours. */
	private static final class Shape implements class_4588 {
		private final class_1921 layer;
		private final List<class_243> vertices = new ArrayList<>();
		private final Set<String> colours = new LinkedHashSet<>();

		Shape(final class_1921 layer) {
			this.layer = layer;
		}

		@Override
		public class_4588 method_56824(final class_4587.class_4665 entry, final float x, final float y, final float z) {
			this.vertices.add(entry.transform(x, y, z));
			return this;
		}

		@Override
		public class_4588 method_22915(final float red, final float green, final float blue, final float alpha) {
			this.colours.add(String.format("%.2f %.2f %.2f %.2f", red, green, blue, alpha));
			return this;
		}

		@Override
		public class_4588 method_60831(final class_4587.class_4665 entry, final float x, final float y, final float z) {
			return this; // normals are not recorded
		}

		@Override
		public String toString() {
			final double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
			final double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
			for (class_243 vertex : this.vertices) {
				final double[] coordinates = {vertex.field_1352, vertex.field_1351, vertex.field_1350};
				for (int axis = 0; axis < 3; axis++) {
					min[axis] = Math.min(min[axis], coordinates[axis]);
					max[axis] = Math.max(max[axis], coordinates[axis]);
				}
			}
			return String.format("world %s: %d vertices from %.3f %.3f %.3f to %.3f %.3f %.3f colours %s", this.layer,
					this.vertices.size(), min[0], min[1], min[2], max[0], max[1], max[2], String.join(", ", this.colours));
		}
	}
}
