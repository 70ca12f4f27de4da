// Stand-in for Minecraft's Climate: biome parameter points, and the sampler that gives a position's climate.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.world.level.levelgen.DensityFunction;

public class Climate {
    /** parameters: temperature, humidity, continentalness, erosion, depth, weirdness and an offset. */
    public static ParameterPoint m_186798_(Parameter temperature, Parameter humidity, Parameter continentalness,
                                          Parameter erosion, Parameter depth, Parameter weirdness, float offset) {
        return new ParameterPoint(List.of(temperature, humidity, continentalness, erosion, depth, weirdness), offset);
    }

    /** A closed range of one climate value. */
    public record Parameter(float min, float max) {
        /** point */
        public static Parameter m_186820_(float value) {
            return new Parameter(value, value);
        }

        /** span */
        public static Parameter m_186822_(float min, float max) {
            return new Parameter(min, max);
        }

        float distance(float value) {
            return value < min ? min - value : Math.max(0.0F, value - max);
        }
    }

    /** Where a biome sits in the climate space; the nearest point to a position's climate wins. */
    public record ParameterPoint(List<Parameter> parameters, float offset) {
        public double distance(float[] climate) {
            double d = offset * offset;
            for (int i = 0; i < climate.length; i++) {
                float p = parameters.get(i).distance(climate[i]);
                d += p * p;
            }
            return d;
        }
    }

    /** The plainest climate: every value 0 but the depth, which the depth function gives. */
    public record Sampler(DensityFunction depth) {
        public float[] sample(int x, int y, int z) {
            return new float[] {0, 0, 0, 0, (float) depth.m_207386_(new DensityFunction.SinglePointContext(x, y, z)), 0};
        }
    }
}
