/*
 * Pairs a model-drawn block with a ForceCoreBlockEntity and hands out that entity's tick as a
 * ticker only when the level's f_46443_ flag is clear, so pushing and pulling run on one side
 * alone.
 */
package com.Torvoza.amethyst_craft.block;

import javax.annotation.Nullable;

import com.Torvoza.amethyst_craft.block.entity.ForceCoreBlockEntity;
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
 * Holds a ForceCoreBlockEntity, which pushes mobs away and pulls items in on the server.
 */
public class ForceCoreBlock extends BaseEntityBlock {
    public ForceCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ForceCoreBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // m_152132_ is given both the requested type and FORCE_CORE_BE, so the ticker is tied to
        // that type; a null result leaves the block entity without any tick.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.FORCE_CORE_BE.get(), ForceCoreBlockEntity::tick);
    }
}
