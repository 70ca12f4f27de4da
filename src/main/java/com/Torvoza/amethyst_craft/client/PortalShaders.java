/*
 * Registers the portal shader when Forge fires RegisterShadersEvent and publishes it for portal()
 * through the registration callback. If the shader cannot be read, the field stays null and
 * nothing is drawn inside the portal frame.
 */
package com.Torvoza.amethyst_craft.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "amethyst_craft", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PortalShaders {

    private static final Logger LOGGER = LogManager.getLogger("amethyst_craft/portal");

    public static final ResourceLocation PORTAL =
            new ResourceLocation("amethyst_craft", "amethyst_portal");

    /**
     * volatile, because the value is written in the event callback and may be read from another
     * thread. It stays null until a registration succeeds.
     */
    private static volatile ShaderInstance portal;

    private PortalShaders() {
    }

    /**
     * This may return null, so callers must skip portal drawing in that case.
     */
    public static ShaderInstance portal() {
        return portal;
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new GuardedShaderInstance(event.getResourceProvider(), PORTAL,
                            DefaultVertexFormat.f_85814_),
                    shader -> portal = shader);
        } catch (IOException ex) {
            LOGGER.error("[portal] The portal shader failed to load, so no image will be displayed inside the portal frame", ex);
            // This resets any earlier shader, so a reload that fails cannot keep using an instance
            // registered before.
            portal = null;
        }
    }
}
