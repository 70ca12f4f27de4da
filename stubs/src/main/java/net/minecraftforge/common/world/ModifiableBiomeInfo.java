// Stand-in for Forge's ModifiableBiomeInfo: the builder biome modifiers change a biome through.
package net.minecraftforge.common.world;

import net.minecraft.world.level.biome.Biome;

public class ModifiableBiomeInfo {
    public static class BiomeInfo {
        public static class Builder {
            private final BiomeGenerationSettingsBuilder generationSettings;

            public Builder(Biome biome) {
                this.generationSettings = new BiomeGenerationSettingsBuilder(biome);
            }

            public BiomeGenerationSettingsBuilder getGenerationSettings() {
                return generationSettings;
            }
        }
    }
}
