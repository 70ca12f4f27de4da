// Stand-in for Minecraft's RenderTarget: a real framebuffer with a colour texture and, when asked, a depth texture.
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    /** The framebuffer object, or -1 while none exists. */
    public int f_83920_ = -1;

    private final boolean useDepth;
    private int colorTextureId = -1;
    private int depthTextureId = -1;
    private final float[] clearColor = {0.0F, 0.0F, 0.0F, 0.0F};

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    /** Drops the old buffers, makes new ones at the given size and clears them. */
    public void m_83941_(int width, int height, boolean onOsx) {
        // Minecraft's RenderTarget queues a resize that is called off the render thread as a
        // render call; this stub does the work at once on whatever thread calls it.
        m_83930_();
        create(width, height);
        m_83954_(onOsx);
    }

    /** Deletes the framebuffer and its textures. Deleting a bound framebuffer makes GL fall back to 0. */
    public void m_83930_() {
        if (depthTextureId > -1) {
            GL11.glDeleteTextures(depthTextureId);
            depthTextureId = -1;
        }
        if (colorTextureId > -1) {
            GL11.glDeleteTextures(colorTextureId);
            colorTextureId = -1;
        }
        if (f_83920_ > -1) {
            GL30.glDeleteFramebuffers(f_83920_);
            f_83920_ = -1;
        }
    }

    private void create(int width, int height) {
        int max = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
        if (width <= 0 || height <= 0 || width > max || height > max) {
            throw new IllegalArgumentException("Render target size " + width + "x" + height + " is outside 1.." + max);
        }
        f_83915_ = width;
        f_83916_ = height;
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int previousFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);

        colorTextureId = newTexture();
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        if (useDepth) {
            depthTextureId = newTexture();
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_MODE, GL11.GL_NONE);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (java.nio.ByteBuffer) null);
        }
        f_83920_ = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTextureId, 0);
        if (useDepth) {
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTextureId, 0);
        }
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previousFramebuffer);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
        m_83949_();
    }

    private static int newTexture() {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return id;
    }

    /** Throws unless the framebuffer is complete; the earlier framebuffer binding is kept. */
    public void m_83949_() {
        int previous = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer " + f_83920_ + " is incomplete: status 0x" + Integer.toHexString(status));
        }
    }

    public void m_83931_(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    /** Clears colour (and depth, when there is one) to the clear colour, then unbinds. */
    public void m_83954_(boolean onOsx) {
        m_83947_(true);
        GL11.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        int mask = GL11.GL_COLOR_BUFFER_BIT;
        if (useDepth) {
            GL11.glClearDepth(1.0);
            mask |= GL11.GL_DEPTH_BUFFER_BIT;
        }
        GL11.glClear(mask);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    /** Binds the framebuffer for drawing and reading, and with setViewport covers it with the viewport. */
    public void m_83947_(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        if (setViewport) {
            GL11.glViewport(0, 0, f_83915_, f_83916_);
        }
    }

    public int m_83975_() {
        return colorTextureId;
    }

    public int m_83980_() {
        return depthTextureId;
    }
}
