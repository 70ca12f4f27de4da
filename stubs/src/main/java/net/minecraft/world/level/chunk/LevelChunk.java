// Stand-in for Minecraft's LevelChunk: a loaded chunk with its block entities and their tickers.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final Map<BlockPos, RebindableTickingBlockEntityWrapper> f_156362_ = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_141928_());
        this.level = level;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void m_142170_(BlockEntity be) {
        // Unlike Minecraft's setBlockEntity, this stores the entity even when the block at its
        // position has none, and it also registers the ticker, which Minecraft does in
        // addAndRegisterBlockEntity.
        BlockPos pos = be.m_58899_();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(level);
        be.m_6339_();
        updateTicker(be);
    }

    public void m_8114_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
        removeTicker(pos);
    }

    /** Whether the block entity at pos is ticked this tick: its chunk is loaded and ticking. */
    public boolean m_156410_(BlockPos pos) {
        return level.m_183438_(ChunkPos.m_151388_(pos));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void updateTicker(T be) {
        BlockState state = be.m_58900_();
        BlockEntityTicker<T> ticker = state.m_60734_() instanceof EntityBlock eb
                ? eb.m_142354_(level, state, (BlockEntityType<T>) be.m_58903_()) : null;
        if (ticker == null) {
            removeTicker(be.m_58899_());
            return;
        }
        TickingBlockEntity bound = new BoundTickingBlockEntity<>(be, ticker);
        RebindableTickingBlockEntityWrapper w = f_156362_.get(be.m_58899_());
        if (w != null) {
            w.m_156449_(bound);
        } else {
            w = new RebindableTickingBlockEntityWrapper(bound);
            f_156362_.put(be.m_58899_(), w);
            level.m_151525_(w);
        }
    }

    private void removeTicker(BlockPos pos) {
        RebindableTickingBlockEntityWrapper w = f_156362_.remove(pos);
        if (w != null) w.m_156449_(NULL_TICKER);
    }

    private static final TickingBlockEntity NULL_TICKER = new TickingBlockEntity() {
        @Override
        public void m_142224_() {
        }

        @Override
        public boolean m_142220_() {
            return true;
        }

        @Override
        public String m_142280_() {
            return "<null>";
        }
    };

    public class BoundTickingBlockEntity<T extends BlockEntity> implements TickingBlockEntity {
        private final T blockEntity;
        public final BlockEntityTicker<T> f_156429_;

        BoundTickingBlockEntity(T blockEntity, BlockEntityTicker<T> ticker) {
            this.blockEntity = blockEntity;
            this.f_156429_ = ticker;
        }

        @Override
        public void m_142224_() {
            if (blockEntity.m_58901_() || !m_156410_(blockEntity.m_58899_())) return;
            BlockPos pos = blockEntity.m_58899_();
            BlockState state = LevelChunk.this.m_8055_(pos);
            // A state the type does not accept skips the tick silently here; Minecraft logs a
            // warning once and wraps a throwing ticker in a crash report.
            if (blockEntity.m_58903_().m_155262_(state)) f_156429_.m_155252_(level, pos, state, blockEntity);
        }

        @Override
        public boolean m_142220_() {
            return blockEntity.m_58901_();
        }

        @Override
        public String m_142280_() {
            return String.valueOf(net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(blockEntity.m_58903_()));
        }
    }

    public static class RebindableTickingBlockEntityWrapper implements TickingBlockEntity {
        public TickingBlockEntity f_156444_;

        RebindableTickingBlockEntityWrapper(TickingBlockEntity ticker) {
            this.f_156444_ = ticker;
        }

        void m_156449_(TickingBlockEntity ticker) {
            this.f_156444_ = ticker;
        }

        @Override
        public void m_142224_() {
            f_156444_.m_142224_();
        }

        @Override
        public boolean m_142220_() {
            return f_156444_.m_142220_();
        }

        @Override
        public String m_142280_() {
            return f_156444_.m_142280_();
        }
    }
}
