// Stand-in for Forge's BiomeGenerationSettingsBuilder: a biome's carvers, open to change.
package net.minecraftforge.common.world;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;

public class BiomeGenerationSettingsBuilder {
    private final Biome biome;

    public BiomeGenerationSettingsBuilder(Biome biome) {
        this.biome = biome;
    }

    /** The carvers of the step, as a list that takes additions. */
    public List<Holder<ConfiguredWorldCarver<?>>> getCarvers(GenerationStep.Carving stage) {
        return biome.carvers(stage);
    }
}
