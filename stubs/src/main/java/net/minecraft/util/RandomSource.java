// Stand-in for Minecraft 1.21.1: random numbers (backed by java.util.Random)
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Wraps java.util.Random; Minecraft's create() returns its own LegacyRandomSource.
     */
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
    }
}
