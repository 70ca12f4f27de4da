// Stand-in for Minecraft's CarvingMask: which blocks of a chunk the carvers have already taken.
package net.minecraft.world.level.chunk;

import java.util.BitSet;

public class CarvingMask {
    private final int minY;
    private final BitSet mask;

    public CarvingMask(int height, int minY) {
        this.minY = minY;
        this.mask = new BitSet(256 * height);
    }

    /** set, at chunk-local x and z and world y */
    public void m_187585_(int x, int y, int z) {
        mask.set(index(x, y, z));
    }

    /** get */
    public boolean m_187594_(int x, int y, int z) {
        return mask.get(index(x, y, z));
    }

    private int index(int x, int y, int z) {
        return ((y - minY) << 8) | ((z & 15) << 4) | (x & 15);
    }
}
