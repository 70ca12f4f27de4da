// Stand-in for Minecraft's Rotation: a turn about the vertical axis in quarter steps.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE(0),
    CLOCKWISE_90(1),
    CLOCKWISE_180(2),
    COUNTERCLOCKWISE_90(3);

    private final int quarterTurns;

    Rotation(int quarterTurns) {
        this.quarterTurns = quarterTurns;
    }

    /** rotate: turns a horizontal side clockwise seen from above (NORTH to EAST); UP and DOWN stay. */
    public Direction m_55954_(Direction dir) {
        if (dir.m_122434_() == Direction.Axis.Y) return dir;
        Direction out = dir;
        for (int i = 0; i < quarterTurns; i++) out = out.m_122427_();
        return out;
    }
}
