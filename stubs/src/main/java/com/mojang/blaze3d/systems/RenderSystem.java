// Stand-in for Minecraft's RenderSystem: the current shader, its textures, matrices and colours, and GL state switches.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;

public final class RenderSystem {
    private static final Logger LOGGER = LogManager.getLogger("RenderSystem");
    private static final int TEXTURE_SLOTS = 12;

    private static ShaderInstance shader;
    private static final int[] shaderTextures = new int[TEXTURE_SLOTS];
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] shaderFogColor = {0.0F, 0.0F, 0.0F, 0.0F};
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;
    private static final Vector3f[] shaderLights = {new Vector3f(), new Vector3f()};
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.f_276450_;
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final PoseStack modelViewStack = new PoseStack();
    /** Textures named by location, read from the class path once each; 0 when missing. */
    private static final Map<ResourceLocation, Integer> textures = new HashMap<>();

    private RenderSystem() {
    }

    // ---- shader and what it is given ----

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int slot, int texture) {
        if (slot >= 0 && slot < TEXTURE_SLOTS) shaderTextures[slot] = texture;
    }

    public static void setShaderTexture(int slot, ResourceLocation texture) {
        // Minecraft resolves a location through its texture manager, which falls back to its
        // missing texture when loading fails. This stub reads the class path itself and caches 0
        // for a failed location, so that location is never retried.
        setShaderTexture(slot, textures.computeIfAbsent(texture, RenderSystem::loadTexture));
    }

    public static int getShaderTexture(int slot) {
        return slot >= 0 && slot < TEXTURE_SLOTS ? shaderTextures[slot] : 0;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShaderFogColor(float red, float green, float blue, float alpha) {
        shaderFogColor[0] = red;
        shaderFogColor[1] = green;
        shaderFogColor[2] = blue;
        shaderFogColor[3] = alpha;
    }

    public static float[] getShaderFogColor() {
        return shaderFogColor;
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static void setShaderLights(Vector3f light0, Vector3f light1) {
        shaderLights[0].set(light0);
        shaderLights[1].set(light1);
    }

    public static Vector3f[] getShaderLights() {
        return shaderLights;
    }

    // ---- matrices ----

    public static void setProjectionMatrix(Matrix4f projection, VertexSorting sorting) {
        projectionMatrix.set(projection);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static VertexSorting getVertexSorting() {
        return vertexSorting;
    }

    public static PoseStack getModelViewStack() {
        return modelViewStack;
    }

    /** Takes the top of the model-view stack as the model-view matrix that draws use. */
    public static void applyModelViewMatrix() {
        modelViewMatrix.set(modelViewStack.m_85850_().m_252922_());
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    // ---- GL state ----

    public static void viewport(int x, int y, int width, int height) {
        GL11.glViewport(x, y, width, height);
    }

    /**
     * Minecraft's RenderSystem asserts it is on the render thread and goes through GlStateManager,
     * which skips the GL call when the state already matches. This and the other switches below do
     * neither and always call GL.
     */
    public static void enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    /** Alpha blending for colour; alpha itself is written as the source gives it. */
    public static void defaultBlendFunc() {
        GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
    }

    public static void enableCull() {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void disableCull() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    public static void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void depthMask(boolean flag) {
        GL11.glDepthMask(flag);
    }

    public static void depthFunc(int func) {
        GL11.glDepthFunc(func);
    }

    public static void enablePolygonOffset() {
        GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
    }

    public static void disablePolygonOffset() {
        GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
    }

    public static void polygonOffset(float factor, float units) {
        GL11.glPolygonOffset(factor, units);
    }

    // ---- textures by location ----

    /** Reads assets/<namespace>/<path> from the class path into a new GL texture; 0 when it can't. */
    private static int loadTexture(ResourceLocation location) {
        BufferedImage image;
        try (InputStream in = ResourceProvider.fromClassPath(RenderSystem.class.getClassLoader()).open(location)) {
            image = ImageIO.read(in);
        } catch (IOException e) {
            LOGGER.warn("Texture {} could not be read: {}", location, e.toString());
            return 0;
        }
        if (image == null) {
            LOGGER.warn("Texture {} is not an image", location);
            return 0;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
            }
        }
        pixels.flip();
        int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);
        return id;
    }
}
