// Stand-in for Minecraft's BiomeManager: the biome at a block, read from the quart that holds it.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class BiomeManager {
    private final NoiseBiomeSource source;

    /** The game blends neighbouring quarts with this seed; the stand-in reads the quart holding the block. */
    public BiomeManager(NoiseBiomeSource source, long biomeZoomSeed) {
        this.source = source;
    }

    /** obfuscateSeed: the seed the biome zoom uses, derived from the world seed. */
    public static long m_47877_(long seed) {
        long h = seed * 0x9E3779B97F4A7C15L;
        return h ^ (h >>> 31);
    }

    /** getBiome */
    public Holder<Biome> m_204214_(BlockPos pos) {
        return source.getNoiseBiome(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2);
    }

    @FunctionalInterface
    public interface NoiseBiomeSource {
        Holder<Biome> getNoiseBiome(int x, int y, int z);
    }
}
