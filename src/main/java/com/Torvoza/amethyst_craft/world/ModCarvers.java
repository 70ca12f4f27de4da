/*
 * Registers the "amethyst_cavern" world carver in the "amethyst_craft" namespace. The supplier
 * builds an AmethystCavernCarver from the CaveCarverConfiguration.f_159154_ codec each time the
 * deferred registry asks for it.
 */
package com.Torvoza.amethyst_craft.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.carver.CaveCarverConfiguration;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCarvers {
    public static final DeferredRegister<WorldCarver<?>> CARVERS =
            DeferredRegister.create(Registries.f_256812_, "amethyst_craft");

    public static final RegistryObject<WorldCarver<?>> AMETHYST_CAVERN = CARVERS.register(
            "amethyst_cavern",
            () -> new AmethystCavernCarver(CaveCarverConfiguration.f_159154_)
    );

    private ModCarvers() {}
}
