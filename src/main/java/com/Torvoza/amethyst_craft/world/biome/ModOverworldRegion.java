package com.Torvoza.amethyst_craft.world.biome;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

import terrablender.api.Region;
import terrablender.api.RegionType;

/**
 * The overworld region holding the amethyst caverns: vanilla's biomes at the surface, and
 * {@link ModBiomes#AMETHYST_CAVERN} underground in every climate.
 */
public class ModOverworldRegion extends Region {
	private static final Climate.Parameter FULL_RANGE = Climate.Parameter.m_186822_(-1.0F, 1.0F);

	/**
	 * Depth grows by about 1 every 128 blocks below the surface. AmethystCavernLayout and
	 * AmethystCavityNet look for the biome at a centre Y between -40 and 24, which this band
	 * covers for a surface near sea level.
	 */
	private static final Climate.Parameter CAVERN_DEPTH = Climate.Parameter.m_186822_(0.2F, 0.9F);

	public ModOverworldRegion(ResourceLocation name, int weight) {
		super(name, RegionType.OVERWORLD, weight);
	}

	@Override
	public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
		this.addModifiedVanillaOverworldBiomes(mapper, builder -> {});
		this.addBiome(mapper, Climate.m_186798_(FULL_RANGE, FULL_RANGE, FULL_RANGE, FULL_RANGE, CAVERN_DEPTH,
				FULL_RANGE, 0.0F), ModBiomes.AMETHYST_CAVERN);
	}
}
