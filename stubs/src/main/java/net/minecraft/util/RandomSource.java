// Stand-in for Minecraft's RandomSource: a source of random numbers, here backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create: seeded from the clock. */
    static RandomSource m_216327_() {
        return new JavaRandom(new Random());
    }

    /** create: the same seed gives the same sequence. */
    static RandomSource m_216335_(long seed) {
        return new JavaRandom(new Random(seed));
    }

    /** nextInt: 0 (included) to bound (excluded). */
    int m_188503_(int bound);

    /** nextLong */
    long m_188505_();

    /** nextFloat: 0 (included) to 1 (excluded). */
    float m_188501_();

    /** nextDouble: 0 (included) to 1 (excluded). */
    double m_188500_();

    default double m_216328_(double mean, double spread) {
        return mean + spread * (m_188500_() - m_188500_());
    }

    final class JavaRandom implements RandomSource {
        private final Random random;

        private JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long m_188505_() {
            return random.nextLong();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }
    }
}
