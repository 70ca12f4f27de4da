// Stand-in for Minecraft's VertexConsumer: takes vertices one element at a time.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** Sets the position of the current vertex. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** Sets the texture coordinates of the current vertex; a consumer without them ignores them. */
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    /** Finishes the current vertex; elements not set stay zero. */
    void m_5752_();
}
