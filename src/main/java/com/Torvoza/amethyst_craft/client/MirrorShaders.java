/*
 * Registers the mirror shader when Forge fires RegisterShadersEvent and exposes it through
 * mirror(). The field is filled by the callback the event runs once the shader is accepted. If the
 * shader files cannot be read, the field stays null and callers fall back to a static mirror.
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
public final class MirrorShaders {

    private static final Logger LOGGER = LogManager.getLogger("amethyst_craft/mirror");

    public static final ResourceLocation MIRROR =
            new ResourceLocation("amethyst_craft", "amethyst_mirror");

    /**
     * volatile, so a value written by the registration callback is seen by any thread that later
     * reads it through mirror().
     */
    private static volatile ShaderInstance mirror;

    private MirrorShaders() {
    }

    /**
     * This can return null, either before registration or after a failed load, and callers must
     * handle that.
     */
    public static ShaderInstance mirror() {
        return mirror;
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new GuardedShaderInstance(event.getResourceProvider(), MIRROR,
                            DefaultVertexFormat.f_85814_),
                    shader -> mirror = shader);
        } catch (IOException ex) {
            LOGGER.error("[mirror] Mirror shader loading failed. Reflection will revert to static mirror.", ex);
            // This clears any shader left from an earlier registration, so a failed reload does
            // not leave a stale instance in use.
            mirror = null;
        }
    }
}
