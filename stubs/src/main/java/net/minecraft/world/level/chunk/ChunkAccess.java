// Stand-in for Minecraft's ChunkAccess: a 16-wide column of block states in 16-high sections.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess {
    protected final ChunkPos f_187604_;
    protected final int minY;
    protected final int height;
    private final BlockState[][] sections;

    public ChunkAccess(ChunkPos pos, int minY, int height) {
        this.f_187604_ = pos;
        this.minY = minY;
        this.height = height;
        this.sections = new BlockState[height >> 4][];
    }

    public ChunkPos m_7697_() {
        return f_187604_;
    }

    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_() - minY;
        if (y < 0 || y >= height) return Blocks.f_50016_.m_49966_();
        BlockState[] section = sections[y >> 4];
        if (section == null) return Blocks.f_50016_.m_49966_();
        BlockState s = section[index(pos.m_123341_(), y, pos.m_123343_())];
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    /** Stores the state and hands back the one it replaced, or null when nothing changed. */
    @Nullable
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        // Only the stored state changes here; Minecraft's LevelChunk also updates heightmaps and
        // lighting and runs the old block's removal and the new block's placement hooks, including
        // block entities.
        int y = pos.m_123342_() - minY;
        if (y < 0 || y >= height) return null;
        BlockState[] section = sections[y >> 4];
        if (section == null) {
            if (state.m_60795_()) return null;
            section = sections[y >> 4] = new BlockState[4096];
        }
        int i = index(pos.m_123341_(), y, pos.m_123343_());
        BlockState old = section[i] == null ? Blocks.f_50016_.m_49966_() : section[i];
        if (old == state) return null;
        section[i] = state;
        return old;
    }

    private static int index(int x, int y, int z) {
        return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }
}
