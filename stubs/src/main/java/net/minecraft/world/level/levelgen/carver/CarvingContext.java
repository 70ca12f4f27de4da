// Stand-in for Minecraft's CarvingContext: the world's height range and random state, as carvers see them.
package net.minecraft.world.level.levelgen.carver;

import net.minecraft.world.level.levelgen.RandomState;

public class CarvingContext {
    private final RandomState randomState;
    private final int minY;
    private final int genDepth;

    public CarvingContext(RandomState randomState, int minY, int genDepth) {
        this.randomState = randomState;
        this.minY = minY;
        this.genDepth = genDepth;
    }

    /** randomState */
    public RandomState m_224851_() {
        return randomState;
    }

    /** getMinGenY */
    public int m_142201_() {
        return minY;
    }

    /** getGenDepth */
    public int m_142208_() {
        return genDepth;
    }
}
