/*
 * Entry class of the mod: the constructor attaches every deferred register to the mod event bus
 * and then registers the config, while a static listener on that same bus supplies attribute sets
 * for three entity types when Forge asks for them.
 */
package com.Torvoza.amethyst_craft;

import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.ModBlockEntities;
import com.Torvoza.amethyst_craft.effect.ModEffects;
import com.Torvoza.amethyst_craft.entity.AmethystHunterEntity;
import com.Torvoza.amethyst_craft.entity.AmethystHuskEntity;
import com.Torvoza.amethyst_craft.entity.MirrorBossEntity;
import com.Torvoza.amethyst_craft.entity.ModEntities;
import com.Torvoza.amethyst_craft.item.ModCreativeTab;
import com.Torvoza.amethyst_craft.item.ModItems;
import com.Torvoza.amethyst_craft.world.ModBiomeModifiers;
import com.Torvoza.amethyst_craft.world.ModCarvers;
import com.Torvoza.amethyst_craft.world.ModStructures;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Being both the mod entry and a MOD-bus subscriber lets the static onEntityAttributes receive
 * mod-lifecycle events rather than game events.
 */
@Mod(AmethystCraft.MOD_ID)
@Mod.EventBusSubscriber(modid = AmethystCraft.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class AmethystCraft {
    public static final String MOD_ID = "amethyst_craft";

    public AmethystCraft() {
        // Each register must be attached here, during construction, before the bus fires its
        // registry events; a register left off this list would keep its entries out of the game.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENU_TYPES.register(modEventBus);
        ModCreativeTab.CREATIVE_MODE_TABS.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModCarvers.CARVERS.register(modEventBus);
        ModBiomeModifiers.SERIALIZERS.register(modEventBus);
        // ModStructures holds two separate registers, types and pieces, and each needs its own
        // call.
        ModStructures.STRUCTURE_TYPES.register(modEventBus);
        ModStructures.STRUCTURE_PIECES.register(modEventBus);
        // ModLoadTest expects that booting on a dedicated server writes no client config file.
        AmethystConfig.register();
    }

    /**
     * Each living entity type needs an attribute set before it can spawn; the husk's set comes
     * from AmethystHuskEntity.m_34328_ rather than a createAttributes of its own.
     */
    @SubscribeEvent
    public static void onEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.MIRROR_BOSS.get(), MirrorBossEntity.createAttributes().m_22265_());
        event.put(ModEntities.AMETHYST_HUNTER.get(), AmethystHunterEntity.createAttributes().m_22265_());
        event.put(ModEntities.AMETHYST_HUSK.get(), AmethystHuskEntity.m_34328_().m_22265_());
    }
}
