/*
 * Picks the class_1767 dye whose map color lies nearest the floor's map color in CIELAB space,
 * then maps that dye to a fixed block. resolveDye converts both colors through the nested Lab
 * record and keeps the smallest squared distance. glassFor is a plain lookup, used after any dye
 * choice, including custom and default ones.
 */
package com.elremex.kleenebuilds.operation.glassspawnproofer;

import net.minecraft.class_1767;
import net.minecraft.class_1922;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3620;

/** Chooses a vanilla stained-glass color by comparing floor map colors with perceptually similar dyes. */
public final class GlassColorResolver {
    public class_1767 resolveDye(class_1922 world, class_2338 floorPos, class_2680 floorState) {
        class_3620 floorMapColor = floorState.method_26205(world, floorPos);
        // This one map color returns field_7952 at once, without any comparison.
        if (floorMapColor == class_3620.field_16008) {
            return class_1767.field_7952;
        }

        int sourceRgb = floorMapColor.method_15820(class_3620.class_6594.field_34760) & 0x00FFFFFF;
        Lab source = Lab.fromRgb(sourceRgb);
        class_1767 best = class_1767.field_7952;
        double bestDistance = Double.MAX_VALUE;

        // Every constant is scored, and the strict less-than keeps the earliest constant on a tie.
        // Squared distance ranks the same as true distance, so no square root is taken.
        for (class_1767 dye : class_1767.values()) {
            int dyeRgb = dye.method_7794().method_15820(class_3620.class_6594.field_34760) & 0x00FFFFFF;
            double distance = source.distanceSquared(Lab.fromRgb(dyeRgb));
            if (distance < bestDistance) {
                best = dye;
                bestDistance = distance;
            }
        }

        return best;
    }

    public class_2248 glassFor(class_1767 dye) {
        // The switch expression has sixteen cases and no default, so the compiler requires a case
        // for every class_1767 constant.
        return switch (dye) {
            case field_7952 -> class_2246.field_10087;
            case field_7946 -> class_2246.field_10227;
            case field_7958 -> class_2246.field_10574;
            case field_7951 -> class_2246.field_10271;
            case field_7947 -> class_2246.field_10049;
            case field_7961 -> class_2246.field_10157;
            case field_7954 -> class_2246.field_10317;
            case field_7944 -> class_2246.field_10555;
            case field_7967 -> class_2246.field_9996;
            case field_7955 -> class_2246.field_10248;
            case field_7945 -> class_2246.field_10399;
            case field_7966 -> class_2246.field_10060;
            case field_7957 -> class_2246.field_10073;
            case field_7942 -> class_2246.field_10357;
            case field_7964 -> class_2246.field_10272;
            case field_7963 -> class_2246.field_9997;
        };
    }

    private record Lab(double l, double a, double b) {
        static Lab fromRgb(int rgb) {
            double r = linearize((rgb >> 16) & 0xFF);
            double g = linearize((rgb >> 8) & 0xFF);
            double b = linearize(rgb & 0xFF);

            // This is the sRGB-to-XYZ matrix, with X and Z divided by the D65 white point. White
            // 0xFFFFFF gives x=y=z=1.0, which pivots to 1.0 and yields L=100, a=0, b=0.
            double x = (r * 0.4124564 + g * 0.3575761 + b * 0.1804375) / 0.95047;
            double y = (r * 0.2126729 + g * 0.7151522 + b * 0.0721750);
            double z = (r * 0.0193339 + g * 0.1191920 + b * 0.9503041) / 1.08883;

            x = pivot(x);
            y = pivot(y);
            z = pivot(z);

            return new Lab(116.0 * y - 16.0, 500.0 * (x - y), 200.0 * (y - z));
        }

        double distanceSquared(Lab other) {
            double dl = this.l - other.l;
            double da = this.a - other.a;
            double db = this.b - other.b;
            return dl * dl + da * da + db * db;
        }

        private static double linearize(int channel) {
            double c = channel / 255.0;
            // Undoes the sRGB transfer curve. Channel values up to about 10 of 255 scale linearly,
            // and higher ones use the 2.4 power.
            return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        }

        private static double pivot(double value) {
            double delta = 6.0 / 29.0;
            double delta3 = delta * delta * delta;
            // Takes the cube root above (6/29)^3, about 0.008856, and uses the linear segment
            // below it. Black gives 4/29, so L = 116*4/29 - 16 = 0.
            return value > delta3 ? Math.cbrt(value) : value / (3.0 * delta * delta) + (4.0 / 29.0);
        }
    }
}
