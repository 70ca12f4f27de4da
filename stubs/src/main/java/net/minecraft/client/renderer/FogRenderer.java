// Stand-in for Minecraft's FogRenderer: sets where fog starts and ends for what is drawn next.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;

public class FogRenderer {
    public enum FogMode { FOG_SKY, FOG_TERRAIN }

    /** setupFog: the sky is fogged from the eye out; terrain only over the last tenth of the distance, or most of it where the air is foggy. */
    public static void m_234172_(Camera camera, FogMode mode, float distance, boolean foggy, float partialTick) {
        float start;
        float end = distance;
        if (foggy) {
            start = distance * 0.05F;
            end = Math.min(distance, 192.0F) * 0.5F;
        } else if (mode == FogMode.FOG_SKY) {
            start = 0.0F;
        } else {
            start = distance * 0.9F;
        }
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
    }
}
