/*
 * A block entity with no state of its own whose static tick, on a ServerLevel, passes the level to
 * the DayNightAccelerator kept for that level.
 */
package com.Torvoza.amethyst_craft.block.entity;

import com.Torvoza.amethyst_craft.world.DayNightAccelerator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DayNightBlockEntity extends BlockEntity {
    public DayNightBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.DAY_NIGHT_BE.get(), pPos, pBlockState);
    }

    /**
     * Runs every server tick; startAcceleration records a start only on its first call per
     * dimension.
     */
    public static <T extends BlockEntity> void tick(Level pLevel, BlockPos pPos, BlockState pState, T pBlockEntity) {
        // The pattern match both guards and casts: on any Level that is not a ServerLevel the tick
        // does nothing.
        if (pLevel instanceof ServerLevel serverLevel) {
            DayNightAccelerator.get(serverLevel).startAcceleration(serverLevel);
        }
    }
}
