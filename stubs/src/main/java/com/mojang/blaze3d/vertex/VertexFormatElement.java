// Stand-in for Minecraft's VertexFormatElement: one attribute of a vertex, its data type and component count.
package com.mojang.blaze3d.vertex;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class VertexFormatElement {
    public enum Type {
        FLOAT(4, GL11.GL_FLOAT),
        UBYTE(1, GL11.GL_UNSIGNED_BYTE),
        BYTE(1, GL11.GL_BYTE),
        SHORT(2, GL11.GL_SHORT);

        private final int size;
        private final int glType;

        Type(int size, int glType) {
            this.size = size;
            this.glType = glType;
        }
    }

    public enum Usage {
        POSITION, COLOR, UV, NORMAL, PADDING
    }

    private final Type type;
    private final Usage usage;
    private final int count;

    public VertexFormatElement(Type type, Usage usage, int count) {
        this.type = type;
        this.usage = usage;
        this.count = count;
    }

    public Usage getUsage() {
        return usage;
    }

    public int getByteSize() {
        return type.size * count;
    }

    /**
     * Points attribute index at this element. Whole-number UVs stay integers (ivec in GLSL);
     * other non-float elements are normalised to 0..1 or -1..1. Padding is no attribute.
     */
    void setupAttribute(int index, int offset, int stride) {
        if (usage == Usage.PADDING) return;
        GL20.glEnableVertexAttribArray(index);
        if (usage == Usage.UV && type != Type.FLOAT) {
            GL30.glVertexAttribIPointer(index, count, type.glType, stride, offset);
        } else {
            GL20.glVertexAttribPointer(index, count, type.glType, type != Type.FLOAT, stride, offset);
        }
    }
}
