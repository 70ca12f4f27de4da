// Stand-in for Minecraft's BiomeSource: the biome of each quart (4x4x4 cell) of the world.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** getNoiseBiome, at quart coordinates. */
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);
}
