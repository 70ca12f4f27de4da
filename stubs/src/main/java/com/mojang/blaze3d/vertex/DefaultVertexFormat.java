// Stand-in for Minecraft's DefaultVertexFormat: the vertex formats the mod names.
package com.mojang.blaze3d.vertex;

import com.google.common.collect.ImmutableMap;

/**
 * Builds three vertex formats from shared elements, laid out in map order; the block format's
 * element sizes 12+4+8+4+3+1 total 32 bytes, with Padding rounding 31 up.
 */
public class DefaultVertexFormat {
    private static final VertexFormatElement POSITION = new VertexFormatElement(VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.POSITION, 3);
    private static final VertexFormatElement COLOR = new VertexFormatElement(VertexFormatElement.Type.UBYTE, VertexFormatElement.Usage.COLOR, 4);
    private static final VertexFormatElement UV0 = new VertexFormatElement(VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.UV, 2);
    private static final VertexFormatElement UV2 = new VertexFormatElement(VertexFormatElement.Type.SHORT, VertexFormatElement.Usage.UV, 2);
    private static final VertexFormatElement NORMAL = new VertexFormatElement(VertexFormatElement.Type.BYTE, VertexFormatElement.Usage.NORMAL, 3);
    private static final VertexFormatElement PADDING = new VertexFormatElement(VertexFormatElement.Type.BYTE, VertexFormatElement.Usage.PADDING, 1);

    /** Terrain blocks: position, colour, texture UV, light-map UV and normal; 32 bytes. */
    public static final VertexFormat f_85811_ = new VertexFormat(ImmutableMap.<String, VertexFormatElement>builder()
            .put("Position", POSITION).put("Color", COLOR).put("UV0", UV0).put("UV2", UV2)
            .put("Normal", NORMAL).put("Padding", PADDING).build());

    /** Position only; 12 bytes. */
    public static final VertexFormat f_85814_ = new VertexFormat(ImmutableMap.of("Position", POSITION));

    /** Position and texture UV; 20 bytes. */
    public static final VertexFormat f_85817_ = new VertexFormat(ImmutableMap.of("Position", POSITION, "UV0", UV0));

    private DefaultVertexFormat() {
    }
}
