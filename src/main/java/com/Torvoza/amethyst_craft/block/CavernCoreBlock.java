/*
 * A block whose one job is to carry a CavernCoreBlockEntity, made new for each position where it
 * is placed; it draws with its model and, unlike the other blocks here, sets up no ticker.
 */
package com.Torvoza.amethyst_craft.block;

import javax.annotation.Nullable;

import com.Torvoza.amethyst_craft.block.entity.CavernCoreBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the CavernCoreBlockEntity that records a boss room; it has no ticker.
 */
public class CavernCoreBlock extends BaseEntityBlock {
    public CavernCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CavernCoreBlockEntity(pos, state);
    }
}
