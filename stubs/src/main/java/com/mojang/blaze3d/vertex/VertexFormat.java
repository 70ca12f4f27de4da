// Stand-in for Minecraft's VertexFormat: named elements laid out one after another in each vertex.
package com.mojang.blaze3d.vertex;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

public class VertexFormat {
    private final ImmutableList<String> names;
    private final ImmutableList<VertexFormatElement> elements;
    private final int[] offsets;
    private final int vertexSize;

    public VertexFormat(ImmutableMap<String, VertexFormatElement> elements) {
        this.names = elements.keySet().asList();
        this.elements = elements.values().asList();
        this.offsets = new int[this.elements.size()];
        int offset = 0;
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = offset;
            offset += this.elements.get(i).getByteSize();
        }
        this.vertexSize = offset;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    /** Names of the elements that are shader attributes, in attribute-index order (padding left out). */
    public List<String> getElementAttributeNames() {
        ImmutableList.Builder<String> out = ImmutableList.builder();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getUsage() != VertexFormatElement.Usage.PADDING) out.add(names.get(i));
        }
        return out.build();
    }

    /** Byte offset of the first element with this usage, or -1. */
    int offsetOf(VertexFormatElement.Usage usage) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getUsage() == usage) return offsets[i];
        }
        return -1;
    }

    /** Sets the attribute pointers of the bound vertex array over the bound array buffer. */
    void setupAttributes() {
        int index = 0;
        for (int i = 0; i < elements.size(); i++) {
            VertexFormatElement element = elements.get(i);
            if (element.getUsage() == VertexFormatElement.Usage.PADDING) continue;
            element.setupAttribute(index++, offsets[i], vertexSize);
        }
    }

    @Override
    public String toString() {
        return "VertexFormat" + names;
    }

    public enum Mode {
        /** Four vertices per quad, drawn as two triangles (0, 1, 2) and (2, 3, 0). */
        QUADS;

        /** Triangle indices for the whole quads among vertexCount vertices. */
        int[] indices(int vertexCount) {
            int quads = vertexCount / 4;
            int[] out = new int[quads * 6];
            for (int q = 0; q < quads; q++) {
                int v = q * 4;
                int i = q * 6;
                out[i] = v;
                out[i + 1] = v + 1;
                out[i + 2] = v + 2;
                out[i + 3] = v + 2;
                out[i + 4] = v + 3;
                out[i + 5] = v;
            }
            return out;
        }
    }
}
