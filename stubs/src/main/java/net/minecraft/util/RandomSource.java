// Plain stand-in for Minecraft 1.21.1's RandomSource (see README: stand-ins in stubs/).
package net.minecraft.util;

import java.util.Random;
import java.util.random.RandomGenerator;

public interface RandomSource extends RandomGenerator {
    static RandomSource create() {
        return create(System.nanoTime());
    }

    /**
     * Draws other than nextLong differ from Minecraft's for a seed.
     */
    static RandomSource create(long seed) {
        return new Random(seed)::nextLong;
    }
}
