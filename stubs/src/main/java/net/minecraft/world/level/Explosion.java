// Stand-in for Minecraft's Explosion: collects the blocks in its sphere and blows them up.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class Explosion {
    private final Level level;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    public void m_46061_() {
        if (!breaksBlocks) return;
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    BlockPos p = centre.m_7918_(dx, dy, dz);
                    BlockState s = level.m_8055_(p);
                    if (s.m_60795_()) continue;
                    // The blast weakens with distance and with the block's own resistance.
                    double dist = Math.sqrt(p.m_123331_(centre));
                    double power = radius * (0.7 + 0.6 * level.f_46441_.m_188501_()) - dist * 0.75
                            - (s.m_60734_().m_7325_() + 0.3) * 0.3;
                    if (power > 0) toBlow.add(p);
                }
            }
        }
    }

    public void m_46075_(boolean particles) {
        for (BlockPos p : toBlow) {
            BlockState s = level.m_8055_(p);
            if (!s.m_60795_()) s.m_60734_().onBlockExploded(s, level, p, this);
        }
    }
}
