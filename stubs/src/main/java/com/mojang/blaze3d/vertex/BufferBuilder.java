// Stand-in for Minecraft's BufferBuilder: collects vertices in memory and draws them through a VBO with the current shader.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class BufferBuilder implements VertexConsumer {
    /** GL guarantees at least this many vertex attributes. */
    private static final int ATTRIBUTE_SLOTS = 16;

    private ByteBuffer buffer;
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;
    private boolean vertexOpen;
    /** Made at the first draw, then reused for every batch. */
    private int vertexArray = -1;
    private int vertexBuffer = -1;
    private int indexBuffer = -1;

    public BufferBuilder(int capacity) {
        this.buffer = ByteBuffer.allocateDirect(Math.max(64, capacity)).order(ByteOrder.nativeOrder());
    }

    /** Starts a batch of primitives of the given mode and vertex format. */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("BufferBuilder is already building");
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
        this.vertexOpen = false;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        int base = openVertex();
        int offset = format.offsetOf(VertexFormatElement.Usage.POSITION);
        if (offset < 0) throw new IllegalStateException(format + " has no position");
        buffer.putFloat(base + offset, (float) x);
        buffer.putFloat(base + offset + 4, (float) y);
        buffer.putFloat(base + offset + 8, (float) z);
        return this;
    }

    /** Writes the UVs into the format's UV0 element; a format without one takes none. */
    @Override
    public VertexConsumer m_7421_(float u, float v) {
        int base = openVertex();
        int offset = format.offsetOf(VertexFormatElement.Usage.UV);
        if (offset < 0) return this;
        buffer.putFloat(base + offset, u);
        buffer.putFloat(base + offset + 4, v);
        return this;
    }

    @Override
    public void m_5752_() {
        openVertex();
        vertices++;
        vertexOpen = false;
    }

    /** Byte offset of the current vertex, zeroed when it is first touched. */
    private int openVertex() {
        if (!building) throw new IllegalStateException("BufferBuilder is not building");
        int size = format.getVertexSize();
        int base = vertices * size;
        if (!vertexOpen) {
            ensureCapacity(base + size);
            for (int i = 0; i < size; i++) buffer.put(base + i, (byte) 0);
            vertexOpen = true;
        }
        return base;
    }

    private void ensureCapacity(int bytes) {
        if (bytes <= buffer.capacity()) return;
        int capacity = buffer.capacity();
        while (capacity < bytes) capacity *= 2;
        ByteBuffer grown = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
        grown.put(0, buffer, 0, buffer.capacity());
        buffer = grown;
    }

    /**
     * Ends the batch and draws it with RenderSystem's shader: the shader gets the model-view and
     * projection matrices, colour modulator, fog colour and light directions (when it declares
     * them), is applied, and the vertices go through this builder's vertex array. A batch without
     * a whole primitive draws nothing.
     */
    public void drawWithShader() {
        if (!building) throw new IllegalStateException("BufferBuilder is not building");
        building = false;
        vertexOpen = false;
        int count = vertices;
        vertices = 0;
        int[] indices = mode.indices(count);
        if (indices.length == 0) return;
        ShaderInstance shader = RenderSystem.getShader();
        if (shader == null) throw new IllegalStateException("No shader set to draw " + format + " with");

        setMatrix(shader, "ModelViewMat", RenderSystem.getModelViewMatrix());
        setMatrix(shader, "ProjMat", RenderSystem.getProjectionMatrix());
        setVec4(shader, "ColorModulator", RenderSystem.getShaderColor());
        setVec4(shader, "FogColor", RenderSystem.getShaderFogColor());
        setFloat(shader, "FogStart", RenderSystem.getShaderFogStart());
        setFloat(shader, "FogEnd", RenderSystem.getShaderFogEnd());
        Vector3f[] lights = RenderSystem.getShaderLights();
        setVec3(shader, "Light0_Direction", lights[0]);
        setVec3(shader, "Light1_Direction", lights[1]);
        shader.m_173363_();

        if (vertexArray < 0) {
            vertexArray = GL30.glGenVertexArrays();
            vertexBuffer = GL15.glGenBuffers();
            indexBuffer = GL15.glGenBuffers();
        }
        GL30.glBindVertexArray(vertexArray);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vertexBuffer);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, buffer.slice(0, count * format.getVertexSize()), GL15.GL_DYNAMIC_DRAW);
        for (int i = 0; i < ATTRIBUTE_SLOTS; i++) GL20.glDisableVertexAttribArray(i);
        format.setupAttributes();
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
        GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indices, GL15.GL_DYNAMIC_DRAW);
        GL11.glDrawElements(GL11.GL_TRIANGLES, indices.length, GL11.GL_UNSIGNED_INT, 0L);
        GL30.glBindVertexArray(0);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL20.glUseProgram(0);
    }

    /** Ends the batch without drawing it. */
    public void discard() {
        if (!building) throw new IllegalStateException("BufferBuilder is not building");
        building = false;
        vertexOpen = false;
        vertices = 0;
    }

    private static void setFloat(ShaderInstance shader, String name, float value) {
        Uniform u = shader.m_173356_(name);
        if (u != null) u.m_5985_(value);
    }

    private static void setMatrix(ShaderInstance shader, String name, Matrix4f value) {
        Uniform u = shader.m_173356_(name);
        if (u != null) u.m_5679_(value);
    }

    private static void setVec4(ShaderInstance shader, String name, float[] value) {
        Uniform u = shader.m_173356_(name);
        if (u != null) u.m_5805_(value[0], value[1], value[2], value[3]);
    }

    private static void setVec3(ShaderInstance shader, String name, Vector3f value) {
        Uniform u = shader.m_173356_(name);
        if (u != null) u.m_5889_(value.x, value.y, value.z);
    }
}
