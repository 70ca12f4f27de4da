// Stand-in for Minecraft's VoxelShape: a block's shape, kept as a list of boxes in block-local units.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty: the shape has no volume. */
    public boolean m_83281_() {
        return isEmpty();
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The boxes that make up the shape. */
    public List<AABB> toAabbs() {
        return boxes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VoxelShape s && boxes.equals(s.boxes);
    }

    @Override
    public int hashCode() {
        return boxes.hashCode();
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
