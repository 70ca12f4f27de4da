/*
 * Client-only handlers on the mod event bus set up rendering for the mod's entities and keep the
 * portal clip shaders in step with resource reloads. Forge fires the renderer and layer events
 * during client setup. The reload listener does no loading work of its own. After each reload it
 * calls PortalClipShaders.invalidate, so the next PortalClipShaders.get() builds the shaders again
 * from the new resources.
 */
package com.Torvoza.amethyst_craft.client;

import com.Torvoza.amethyst_craft.entity.ModEntities;
import com.Torvoza.amethyst_craft.entity.client.AmethystHunterModel;
import com.Torvoza.amethyst_craft.entity.client.AmethystHunterRenderer;
import com.Torvoza.amethyst_craft.entity.client.AmethystHuskRenderer;
import com.Torvoza.amethyst_craft.entity.client.MirrorBossRenderer;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "amethyst_craft", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetupEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.MIRROR_BOSS.get(), MirrorBossRenderer::new);
        event.registerEntityRenderer(ModEntities.AMETHYST_HUNTER.get(), AmethystHunterRenderer::new);
        event.registerEntityRenderer(ModEntities.AMETHYST_HUSK.get(), AmethystHuskRenderer::new);
        // The crystal bolt has no renderer of its own and reuses the vanilla ThrownItemRenderer.
        event.registerEntityRenderer(ModEntities.CRYSTAL_BOLT.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The definition is registered under HUNTER_LAYER, so a model built from that key gets the
        // parts from createBodyLayer.
        event.registerLayerDefinition(AmethystHunterModel.HUNTER_LAYER, AmethystHunterModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Drop the cached clip shaders whenever resources reload so they are rebuilt lazily.
        event.registerReloadListener(new SimplePreparableReloadListener<Void>() {
            @Override
            protected Void m_5944_(ResourceManager res,
                                   ProfilerFiller prof) {
                // Nothing needs reading off the main thread, so m_5944_ returns null and m_5787_
                // receives that value as its Void argument.
                return null;
            }

            @Override
            protected void m_5787_(Void nothing, ResourceManager res,
                                   ProfilerFiller prof) {
                // invalidate closes the old shader programs as well as dropping them, so programs
                // compiled against the old resources do not linger.
                PortalClipShaders.invalidate();
            }
        });
    }
}
