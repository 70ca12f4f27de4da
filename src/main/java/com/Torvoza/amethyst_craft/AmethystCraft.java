package com.Torvoza.amethyst_craft;

import com.Torvoza.amethyst_craft.effect.ModEffects;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(AmethystCraft.MOD_ID)
public class AmethystCraft {
    public static final String MOD_ID = "amethyst_craft";

    public AmethystCraft() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEffects.EFFECTS.register(modEventBus);
        AmethystConfig.register();
    }
}
