// Stand-in for Minecraft's QuartPos: converts between block and quarter-chunk (biome cell) coordinates.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    /** fromBlock: the 4-block cell holding the block coordinate. */
    public static int m_175400_(int block) {
        return block >> 2;
    }
}
