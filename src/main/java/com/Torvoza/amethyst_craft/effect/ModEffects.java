/*
 * Creates a deferred register for mob effects under the amethyst_craft namespace and adds two
 * entries to it, anger and shield, each built by its class's no-argument constructor.
 */
package com.Torvoza.amethyst_craft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "amethyst_craft");

    public static final RegistryObject<MobEffect> ANGER =
            EFFECTS.register("anger", AngerEffect::new);

    public static final RegistryObject<MobEffect> SHIELD =
            EFFECTS.register("shield", ShieldEffect::new);
}
