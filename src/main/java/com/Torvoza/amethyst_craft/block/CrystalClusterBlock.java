/*
 * Defines a small spiky block that removes itself a fixed time after being placed. While it
 * exists, it calls m_6469_ on any living entity that touches it. Placement schedules a tick
 * LIFE_TICKS later, and the tick handler removes the block only if it is still this block.
 * Collision and outline use one static three-box shape.
 */
package com.Torvoza.amethyst_craft.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CrystalClusterBlock extends Block {
    /**
     * 100 ticks, which is five seconds at the standard 20 ticks per second.
     */
    private static final int LIFE_TICKS = 100;

    /**
     * Three stacked boxes in sixteenths of a block, all centred on x=z=8 and narrowing upward: 8
     * by 8 from y 0 to 4, then 4 by 4 up to y 8, then 2 by 2 up to y 11.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(4, 0, 4, 12, 4, 12),
            Block.m_49796_(6, 4, 6, 10, 8, 10),
            Block.m_49796_(7, 8, 7, 9, 11, 9)
    );

    public CrystalClusterBlock(Properties props) {
        super(props);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean isMoving) {
        // The parent runs before the tick is scheduled.
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Passes this block and the 100-tick delay for the position just placed.
        level.m_186460_(pos, this, LIFE_TICKS);
    }


    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos,
                          RandomSource random) {
        // By the time the scheduled tick fires, the position may hold some other block, so removal
        // happens only if it still holds this one.
        if (level.m_8055_(pos).m_60713_(this)) {
            level.m_7471_(pos, false);
        }
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Skips the rest when level.f_46443_ is set, so only one side applies the effect.
        if (level.f_46443_) return;

        // Non-living entities pass through unaffected; living ones get m_6469_ with an amount of
        // 1.0f on each call.
        if (entity instanceof LivingEntity living) {
            living.m_6469_(
                    level.m_269111_().m_269555_(),
                    1.0f
            );
        }
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext ctx) {
        // Ignores state and position, so every instance has the same shape.
        return SHAPE;
    }
}
