/*
 * Draws the area selection into the world after entities, only while the player holds the
 * selection tool and at least one corner is set. A complete selection gets a faint filled box
 * inset slightly inside its blocks, plus a twelve-edge outline pushed slightly outside, with each
 * axis's edges in their own color. Each set corner also gets a tinted box and outline grown a
 * little further out. All drawing uses world coordinates once the matrix stack is shifted by the
 * camera position.
 */
package com.elremex.kleenebuilds.selection;

import com.elremex.kleenebuilds.settings.KleeneBuildsSettings;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9974;

public final class SelectionRenderer {
    /**
     * RED, GREEN and BLUE are all 1.0, so the overlay fill is white, and RED also serves as the
     * full red channel for the X edges and corner 1.
     */
    private static final float RED = 1.0f;
    private static final float GREEN = 1.0f;
    private static final float BLUE = 1.0f;
    /**
     * Shared by all twelve outline edges.
     */
    private static final float LINE_ALPHA = 0.95f;

    private SelectionRenderer() {
    }

    public static void initialize() {
        WorldRenderEvents.AFTER_ENTITIES.register((context) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null) {
                return;
            }

            boolean holdingSelectionTool = KleeneBuildsSettings.INSTANCE.isHoldingSelectionTool(
                client.field_1724.method_6047(),
                client.field_1724.method_6079()
            );
            if (!holdingSelectionTool) {
                return;
            }

            // Reads both corners once under the manager's lock; the rest of the frame works from
            // that snapshot.
            AreaSelection selection = SelectionManager.INSTANCE.getSelection();
            if (selection.corner1() == null && selection.corner2() == null) {
                return;
            }

            class_4587 matrices = context.matrixStack();
            class_4597 consumers = context.consumers();
            // Returning here, before the push, keeps the push and pop below paired.
            if (matrices == null || consumers == null) {
                return;
            }

            class_243 camera = context.camera().method_19326();
            matrices.method_22903();
            // Subtracting the camera position lets the draws below use plain world block
            // coordinates.
            matrices.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);

            // Fill and outline need both corners to get min and max; a lone corner gets only its
            // marker.
            if (selection.isComplete()) {
                drawSelectionOverlay(matrices, consumers, selection.min(), selection.max());
                drawSelectionOutline(matrices, consumers, selection.min(), selection.max());
            }

            if (selection.corner1() != null) {
                drawCorner(matrices, consumers, selection.corner1(), RED, 0.15f, 0.15f);
            }
            if (selection.corner2() != null) {
                drawCorner(matrices, consumers, selection.corner2(), 0.2f, 0.45f, 1.0f);
            }

            matrices.method_22909();
        });
    }

    private static void drawSelectionOverlay(class_4587 matrices,
                                             class_4597 consumers,
                                             class_2338 min,
                                             class_2338 max) {
        // The fill is inset 0.002 on each face so it sits just inside the block bounds, under the
        // outline. The max side adds 0.998 so the box covers the whole max block: a min x of 0 and
        // max x of 2 give 0.002 to 2.998.
        double minX = min.method_10263() + 0.002;
        double minY = min.method_10264() + 0.002;
        double minZ = min.method_10260() + 0.002;
        double maxX = max.method_10263() + 0.998;
        double maxY = max.method_10264() + 0.998;
        double maxZ = max.method_10260() + 0.998;

        class_4588 filled = consumers.getBuffer(class_1921.method_49047());
        // Alpha 0.16 keeps the fill faint.
        class_9974.method_62300(matrices, filled, minX, minY, minZ, maxX, maxY, maxZ, RED, GREEN, BLUE, 0.16f);
    }

    private static void drawSelectionOutline(class_4587 matrices,
                                             class_4597 consumers,
                                             class_2338 min,
                                             class_2338 max) {
        // Outset by 0.002 so the edges sit just outside the block faces; for example, a min y of
        // 64 and max y of 65 span 63.998 to 66.002.
        double minX = min.method_10263() - 0.002;
        double minY = min.method_10264() - 0.002;
        double minZ = min.method_10260() - 0.002;
        double maxX = max.method_10263() + 1.002;
        double maxY = max.method_10264() + 1.002;
        double maxZ = max.method_10260() + 1.002;

        class_4588 lines = consumers.getBuffer(class_1921.method_23594());

        // Four edges run along X, one for each min/max pair of Y and Z, drawn in red.
        drawLine(matrices, lines, minX, minY, minZ, maxX, minY, minZ, RED, 0.15f, 0.15f, LINE_ALPHA);
        drawLine(matrices, lines, minX, maxY, minZ, maxX, maxY, minZ, RED, 0.15f, 0.15f, LINE_ALPHA);
        drawLine(matrices, lines, minX, minY, maxZ, maxX, minY, maxZ, RED, 0.15f, 0.15f, LINE_ALPHA);
        drawLine(matrices, lines, minX, maxY, maxZ, maxX, maxY, maxZ, RED, 0.15f, 0.15f, LINE_ALPHA);

        // Four vertical edges run along Y, drawn in green.
        drawLine(matrices, lines, minX, minY, minZ, minX, maxY, minZ, 0.2f, 1.0f, 0.2f, LINE_ALPHA);
        drawLine(matrices, lines, maxX, minY, minZ, maxX, maxY, minZ, 0.2f, 1.0f, 0.2f, LINE_ALPHA);
        drawLine(matrices, lines, minX, minY, maxZ, minX, maxY, maxZ, 0.2f, 1.0f, 0.2f, LINE_ALPHA);
        drawLine(matrices, lines, maxX, minY, maxZ, maxX, maxY, maxZ, 0.2f, 1.0f, 0.2f, LINE_ALPHA);

        // Four edges run along Z, drawn in blue.
        drawLine(matrices, lines, minX, minY, minZ, minX, minY, maxZ, 0.25f, 0.45f, 1.0f, LINE_ALPHA);
        drawLine(matrices, lines, maxX, minY, minZ, maxX, minY, maxZ, 0.25f, 0.45f, 1.0f, LINE_ALPHA);
        drawLine(matrices, lines, minX, maxY, minZ, minX, maxY, maxZ, 0.25f, 0.45f, 1.0f, LINE_ALPHA);
        drawLine(matrices, lines, maxX, maxY, minZ, maxX, maxY, maxZ, 0.25f, 0.45f, 1.0f, LINE_ALPHA);
    }

    private static void drawLine(class_4587 matrices,
                                 class_4588 consumer,
                                 double x1,
                                 double y1,
                                 double z1,
                                 double x2,
                                 double y2,
                                 double z2,
                                 float red,
                                 float green,
                                 float blue,
                                 float alpha) {
        // Both vertices share a normal equal to the segment's unit direction: (0,0,0) to (3,0,0)
        // gives length 3 and normal (1,0,0).
        float nx = (float) (x2 - x1);
        float ny = (float) (y2 - y1);
        float nz = (float) (z2 - z1);
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length segment keeps a zero normal rather than dividing by zero.
        if (length > 0.0f) {
            nx /= length;
            ny /= length;
            nz /= length;
        }

        // Both vertices go through the same current stack entry, so they pick up the camera offset
        // applied earlier.
        class_4587.class_4665 entry = matrices.method_23760();
        // Each vertex is built as position, then color, then normal.
        consumer.method_56824(entry, (float) x1, (float) y1, (float) z1)
            .method_22915(red, green, blue, alpha)
            .method_60831(entry, nx, ny, nz);
        consumer.method_56824(entry, (float) x2, (float) y2, (float) z2)
            .method_22915(red, green, blue, alpha)
            .method_60831(entry, nx, ny, nz);
    }

    private static void drawCorner(class_4587 matrices,
                                   class_4597 consumers,
                                   class_2338 pos,
                                   float red,
                                   float green,
                                   float blue) {
        // Grows 0.006 past each face, further than the outline's 0.002, so the marker stays
        // visible over the selection outline; a block at x 5 spans 4.994 to 6.006.
        class_238 marker = new class_238(
            pos.method_10263() - 0.006,
            pos.method_10264() - 0.006,
            pos.method_10260() - 0.006,
            pos.method_10263() + 1.006,
            pos.method_10264() + 1.006,
            pos.method_10260() + 1.006
        );

        class_4588 filled = consumers.getBuffer(class_1921.method_49047());
        // Tinted fill at alpha 0.12, using the same marker bounds as the outline below.
        class_9974.method_62300(
            matrices,
            filled,
            marker.field_1323,
            marker.field_1322,
            marker.field_1321,
            marker.field_1320,
            marker.field_1325,
            marker.field_1324,
            red,
            green,
            blue,
            0.12f
        );

        class_4588 outline = consumers.getBuffer(class_1921.method_23594());
        // The marker outline is drawn at full alpha.
        class_9974.method_62295(matrices, outline, marker, red, green, blue, 1.0f);
    }
}
