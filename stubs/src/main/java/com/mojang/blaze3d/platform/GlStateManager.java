// Stand-in for Minecraft's GlStateManager: raw GL calls, passed straight to the current context.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class GlStateManager {
    private GlStateManager() {
    }

    public static int _getInteger(int pname) {
        return GL11.glGetInteger(pname);
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        GL30.glBindFramebuffer(target, framebuffer);
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1,
                                          int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
        GL30.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
    }

    public static int _genTexture() {
        return GL11.glGenTextures();
    }

    /** Binds to the 2D target of the active texture unit. */
    public static void _bindTexture(int texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }

    public static void _deleteTexture(int texture) {
        GL11.glDeleteTextures(texture);
    }

    public static void _texParameter(int target, int pname, int param) {
        GL11.glTexParameteri(target, pname, param);
    }

    /**
     * Minecraft's GlStateManager remembers the depth mask and skips the GL call when it is
     * unchanged; this stub always calls GL.
     */
    public static void _depthMask(boolean flag) {
        GL11.glDepthMask(flag);
    }

    public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        GL11.glColorMask(red, green, blue, alpha);
    }
}
