/*
 * Pairs a model-drawn block with a DayNightBlockEntity and gives that entity a ticker only when
 * the level's f_46443_ flag is clear, so the day-night acceleration is started from one side only.
 */
package com.Torvoza.amethyst_craft.block;

import javax.annotation.Nullable;

import com.Torvoza.amethyst_craft.block.entity.DayNightBlockEntity;
import com.Torvoza.amethyst_craft.block.entity.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds a DayNightBlockEntity, which starts the dimension's day-night acceleration.
 */
public class DayNightBlock extends BaseEntityBlock {
    public DayNightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DayNightBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is bound to DAY_NIGHT_BE through m_152132_, so only that block entity type
        // receives DayNightBlockEntity::tick; a null here means the block entity on this level
        // never ticks.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.DAY_NIGHT_BE.get(), DayNightBlockEntity::tick);
    }
}
