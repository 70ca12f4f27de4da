// Stand-in for Minecraft's CubeDefinition: a box and its texture offset, before baking.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    private final int texU;
    private final int texV;
    private final float x;
    private final float y;
    private final float z;
    private final float width;
    private final float height;
    private final float depth;

    CubeDefinition(int texU, int texV, float x, float y, float z, float width, float height, float depth) {
        this.texU = texU;
        this.texV = texV;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    /** The box, its faces' UVs taken from a texture of this size. */
    ModelPart.Cube bake(int textureWidth, int textureHeight) {
        return new ModelPart.Cube(texU, texV, x, y, z, width, height, depth, textureWidth, textureHeight);
    }
}
