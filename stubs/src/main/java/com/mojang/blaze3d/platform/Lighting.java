// Stand-in for Minecraft's Lighting: sets the two directional lights that entity shaders read.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Lighting {
    /** Two lights from above, on opposite sides, in world space. */
    private static final Vector3f LEVEL_LIGHT_0 = new Vector3f(0.25F, 1.0F, -0.6F).normalize();
    private static final Vector3f LEVEL_LIGHT_1 = new Vector3f(-0.25F, 1.0F, 0.6F).normalize();
    /** For constant-ambient dimensions the lights come in low, so faces are lit more evenly. */
    private static final Vector3f FLAT_LIGHT_0 = new Vector3f(0.25F, 0.3F, -0.6F).normalize();
    private static final Vector3f FLAT_LIGHT_1 = new Vector3f(-0.25F, 0.3F, 0.6F).normalize();

    private Lighting() {
    }

    /** Lights for a level with a sky, turned into view space by the given rotation. */
    public static void m_252756_(Matrix4f view) {
        set(view, LEVEL_LIGHT_0, LEVEL_LIGHT_1);
    }

    /** Lights for a level with constant ambient light, turned into view space by the given rotation. */
    public static void m_252995_(Matrix4f view) {
        set(view, FLAT_LIGHT_0, FLAT_LIGHT_1);
    }

    private static void set(Matrix4f view, Vector3f light0, Vector3f light1) {
        RenderSystem.setShaderLights(view.transformDirection(new Vector3f(light0)).normalize(),
                view.transformDirection(new Vector3f(light1)).normalize());
    }
}
