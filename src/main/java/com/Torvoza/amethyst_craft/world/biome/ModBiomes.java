/*
 * Defines the resource key naming the biome "amethyst_craft:amethyst_cavern" in the
 * Registries.f_256952_ registry. The key is only an identifier and creates no biome itself.
 */
package com.Torvoza.amethyst_craft.world.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class ModBiomes {
    public static final ResourceKey<Biome> AMETHYST_CAVERN = ResourceKey.m_135785_(
        Registries.f_256952_,
        new ResourceLocation("amethyst_craft", "amethyst_cavern")
    );

    private ModBiomes() {}
}
