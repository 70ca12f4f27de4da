/*
 * Pairs a model-drawn block with a WritingDeskBlockEntity: using the block hands that entity to
 * the server player as a menu, and on the side where f_46443_ is clear the entity also receives
 * serverTick every tick.
 */
package com.Torvoza.amethyst_craft.block;

import javax.annotation.Nullable;

import com.Torvoza.amethyst_craft.block.entity.ModBlockEntities;
import com.Torvoza.amethyst_craft.block.entity.WritingDeskBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Holds a WritingDeskBlockEntity; using the block opens its menu.
 */
public class WritingDeskBlock extends BaseEntityBlock {
    public WritingDeskBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The desk is passed to m_5893_ only on the server, only for a ServerPlayer and only when
        // the block entity at pos really is a WritingDeskBlockEntity; a missing or different block
        // entity leaves the click with no menu.
        if (!level.f_46443_ && player instanceof ServerPlayer sp
                && level.m_7702_(pos) instanceof WritingDeskBlockEntity desk) {
            sp.m_5893_(desk);
        }
        // The result comes from the level's f_46443_ flag alone, so it is the same whether or not
        // a menu was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WritingDeskBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Unlike the other blocks, the ticker here is WritingDeskBlockEntity::serverTick, bound to
        // WRITING_DESK_BE.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.WRITING_DESK_BE.get(), WritingDeskBlockEntity::serverTick);
    }
}
