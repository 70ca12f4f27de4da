// Stand-in for Minecraft's Tesselator: the shared BufferBuilder whose batch is drawn when it ends.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static Tesselator instance;

    private final BufferBuilder builder;

    private Tesselator(int capacity) {
        this.builder = new BufferBuilder(capacity);
    }

    public static Tesselator m_85913_() {
        if (instance == null) instance = new Tesselator(1 << 18);
        return instance;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    /** Ends the builder's batch and draws it with the current shader. */
    public void m_85914_() {
        builder.drawWithShader();
    }
}
