// Stand-in for Minecraft's BlockItem: places its block where the player clicks.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Block.BY_BLOCK.put(block, this);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        return m_40576_(new BlockPlaceContext(ctx));
    }

    public InteractionResult m_40576_(BlockPlaceContext ctx) {
        if (!ctx.m_7059_()) return InteractionResult.FAIL;
        BlockState state = m_5965_(ctx);
        if (state == null) return InteractionResult.FAIL;
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        if (!m_7429_(ctx, state)) return InteractionResult.FAIL;
        BlockState placed = level.m_8055_(pos);
        Player player = ctx.m_43723_();
        ItemStack stack = ctx.m_43722_();
        // No place sound, game event or placement trigger here, unlike Minecraft.
        if (placed.m_60713_(state.m_60734_())) {
            m_7274_(pos, level, player, stack, placed);
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        if (player == null || !player.m_7500_()) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Always false here; Minecraft copies the item's block entity tag into the placed block.
     */
    protected boolean m_7274_(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        return false;
    }

    @Nullable
    protected BlockState m_5965_(BlockPlaceContext ctx) {
        return block.m_5573_(ctx);
    }

    protected boolean m_7429_(BlockPlaceContext ctx, BlockState state) {
        return ctx.m_43725_().m_7731_(ctx.m_8083_(), state, 11);
    }

    @Override
    public String m_5524_() {
        return block.m_7705_();
    }
}
