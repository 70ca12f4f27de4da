// Stand-in for Minecraft's Mirror: a flip across a vertical plane.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    /** Flips north and south (z is negated). */
    LEFT_RIGHT,
    /** Flips west and east (x is negated). */
    FRONT_BACK;

    /** mirror: the side after the flip. */
    public Direction m_54848_(Direction dir) {
        return switch (this) {
            case LEFT_RIGHT -> dir.m_122434_() == Direction.Axis.Z ? dir.m_122424_() : dir;
            case FRONT_BACK -> dir.m_122434_() == Direction.Axis.X ? dir.m_122424_() : dir;
            default -> dir;
        };
    }
}
