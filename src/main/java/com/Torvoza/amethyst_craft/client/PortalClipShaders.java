/*
 * Lazily builds one GuardedShaderInstance for each location in IDS, all with vertex format
 * f_85811_, from the client's resource manager. The array is cached only if every entry builds. If
 * any one fails, get() returns null and the next call tries again. invalidate closes the cached
 * instances and clears the cache, so the following get() builds a fresh set.
 */
package com.Torvoza.amethyst_craft.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public final class PortalClipShaders {

    private static final ResourceLocation[] IDS = {
            new ResourceLocation("amethyst_craft", "clip/rendertype_solid"),
            new ResourceLocation("amethyst_craft", "clip/rendertype_cutout"),
            new ResourceLocation("amethyst_craft", "clip/rendertype_cutout_mipped"),
            new ResourceLocation("amethyst_craft", "clip/rendertype_translucent"),
            new ResourceLocation("amethyst_craft", "clip/rendertype_tripwire"),
    };

    /**
     * Null means the shaders have not been built yet, a build failed, or invalidate has run. When
     * set, the array holds exactly IDS.length non-null entries.
     */
    @Nullable
    private static volatile ShaderInstance[] shaders;

    private PortalClipShaders() {
    }

    @Nullable
    public static ShaderInstance[] get() {
        // The field is read once into a local, so a concurrent invalidate between the check and
        // the return cannot turn the result into null.
        ShaderInstance[] current = shaders;
        if (current != null) {
            return current;
        }
        ResourceManager resources = Minecraft.m_91087_().m_91098_();
        ShaderInstance[] built = new ShaderInstance[IDS.length];
        try {
            for (int i = 0; i < IDS.length; i++) {
                built[i] = new GuardedShaderInstance(resources, IDS[i], DefaultVertexFormat.f_85811_);
            }
            // The array is published only after all five entries exist, so readers never see a
            // partly filled array.
            shaders = built;
            return built;
        } catch (Exception ignored) {
            // The ones already built are closed, so a retry leaves no programs behind.
            for (ShaderInstance shader : built) {
                if (shader != null) shader.close();
            }
            // shaders stays null, so the next get() makes another full attempt.
            return null;
        }
    }

    public static void invalidate() {
        ShaderInstance[] old = shaders;
        // The field is cleared before the instances are closed, so a get() that runs afterwards
        // builds new shaders instead of returning closed ones.
        shaders = null;
        if (old != null) {
            for (ShaderInstance shader : old) {
                shader.close();
            }
        }
    }
}
