// Stand-in for Minecraft's Shapes: makes and joins VoxelShapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** The empty shape. */
    public static VoxelShape empty() {
        return EMPTY;
    }

    /** The full block, 0 to 1 on each axis. */
    public static VoxelShape block() {
        return BLOCK;
    }

    /** box: a single box in block units; a box with no volume gives the empty shape. */
    public static VoxelShape m_83048_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        }
        if (minX == maxX || minY == maxY || minZ == maxZ) return EMPTY;
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    /** or: the union of two shapes. */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        return m_83124_(a, b);
    }

    /** or: the union of all the shapes. */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) {
            for (AABB box : s.toAabbs()) {
                if (!boxes.contains(box)) boxes.add(box);
            }
        }
        return boxes.isEmpty() ? EMPTY : new VoxelShape(boxes);
    }
}
