// Stand-in for Minecraft's LayerDefinition: a mesh with the size of the texture it is drawn with.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh;

    private LayerDefinition(MeshDefinition mesh) {
        this.mesh = mesh;
    }

    /** create; the texture size goes unused, since the stand-in's vertices carry positions only. */
    public static LayerDefinition m_171565_(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh);
    }

    /** A fresh tree of parts, posed as defined. */
    public ModelPart bakeRoot() {
        return mesh.m_171576_().bake();
    }
}
