/*
 * Registers, under the "amethyst_craft" namespace, the codec that lets biome modifier data of type
 * "add_carvers" be decoded into AddCarversBiomeModifier. The entry takes effect only once
 * SERIALIZERS is registered on the mod event bus.
 */
package com.Torvoza.amethyst_craft.world;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBiomeModifiers {
    public static final DeferredRegister<Codec<? extends BiomeModifier>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "amethyst_craft");

    public static final RegistryObject<Codec<? extends BiomeModifier>> ADD_CARVERS =
            SERIALIZERS.register("add_carvers", () -> AddCarversBiomeModifier.CODEC);

    private ModBiomeModifiers() {}
}
