// Stand-in for Minecraft's StructurePlaceSettings: how a template is turned and clipped when placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private Mirror mirror = Mirror.NONE;
    @Nullable
    private BoundingBox boundingBox;

    /** setRotation */
    public StructurePlaceSettings m_74379_(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    /** setMirror */
    public StructurePlaceSettings m_74377_(Mirror mirror) {
        this.mirror = mirror;
        return this;
    }

    /** setIgnoreEntities: the stand-in places no template entities, so there is nothing to ignore. */
    public StructurePlaceSettings m_74392_(boolean ignoreEntities) {
        return this;
    }

    public Rotation rotation() {
        return rotation;
    }

    public Mirror mirror() {
        return mirror;
    }

    /** Only blocks inside the box are placed; null places them all. */
    public StructurePlaceSettings setBoundingBox(@Nullable BoundingBox box) {
        this.boundingBox = box;
        return this;
    }

    @Nullable
    public BoundingBox boundingBox() {
        return boundingBox;
    }
}
