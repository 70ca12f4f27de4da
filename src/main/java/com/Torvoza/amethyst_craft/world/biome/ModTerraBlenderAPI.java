/*
 * Adds an overworld region to TerraBlender during common setup, named "amethyst_craft:overworld",
 * with weight OVERWORLD_REGION_WEIGHT.
 */
package com.Torvoza.amethyst_craft.world.biome;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import terrablender.api.Regions;

@Mod.EventBusSubscriber(modid = "amethyst_craft", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModTerraBlenderAPI {
	/**
	 * Relative weight of this region against the other registered overworld regions.
	 */
	private static final int OVERWORLD_REGION_WEIGHT = 1;

	@SubscribeEvent
	public static void onCommonSetup(FMLCommonSetupEvent event) {
		// enqueueWork defers the registration to the main thread after parallel setup, since the
		// shared region list is not registered concurrently.
		event.enqueueWork(() ->
			Regions.register(new ModOverworldRegion(
				new ResourceLocation("amethyst_craft", "overworld"),
				OVERWORLD_REGION_WEIGHT
			))
		);
	}

	private ModTerraBlenderAPI() {}
}
