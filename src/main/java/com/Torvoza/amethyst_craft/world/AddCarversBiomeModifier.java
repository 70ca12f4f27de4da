/*
 * A data-driven Forge biome modifier: its codec decodes biomes, carvers and a carving step from
 * JSON, and modify then appends those carvers to the generation settings of each matching biome.
 */
package com.Torvoza.amethyst_craft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

/**
 * Adds configured carvers to the biomes it names, at one carving step. Its data reads
 * {"type": "amethyst_craft:add_carvers", "biomes": ..., "carvers": ..., "step": "air" or "liquid"}.
 */
public record AddCarversBiomeModifier(HolderSet<Biome> biomes, HolderSet<ConfiguredWorldCarver<?>> carvers,
                                      GenerationStep.Carving step) implements BiomeModifier {
    /**
     * Biomes and carvers are read as holder sets by their registry codecs, step by the Carving
     * codec, and the three values build the record in field order.
     */
    public static final Codec<AddCarversBiomeModifier> CODEC = RecordCodecBuilder.create(builder -> builder.group(
            Biome.f_47432_.fieldOf("biomes").forGetter(AddCarversBiomeModifier::biomes),
            ConfiguredWorldCarver.f_64850_.fieldOf("carvers").forGetter(AddCarversBiomeModifier::carvers),
            GenerationStep.Carving.f_64783_.fieldOf("step").forGetter(AddCarversBiomeModifier::step)
    ).apply(builder, AddCarversBiomeModifier::new));

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Only the ADD phase acts, so although modify is called for every phase the carvers are
        // added just once for each matching biome; biomes outside the set are left unchanged.
        if (phase == Phase.ADD && biomes.m_203333_(biome)) {
            // Carvers are appended in set order to the list kept for step, after whatever that
            // list already holds.
            for (Holder<ConfiguredWorldCarver<?>> carver : carvers) {
                builder.getGenerationSettings().getCarvers(step).add(carver);
            }
        }
    }

    @Override
    public Codec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
