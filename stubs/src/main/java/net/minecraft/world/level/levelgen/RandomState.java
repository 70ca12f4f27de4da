// Stand-in for Minecraft's RandomState: the noise router and climate sampler of one world.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    public RandomState(DensityFunction depth) {
        this.router = new NoiseRouter(depth);
        this.sampler = new Climate.Sampler(depth);
    }

    /** router */
    public NoiseRouter m_224578_() {
        return router;
    }

    /** sampler */
    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
