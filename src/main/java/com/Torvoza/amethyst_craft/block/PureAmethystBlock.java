package com.Torvoza.amethyst_craft.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pure Amethyst — a plain full block.
 *
 * Adjacent pure-amethyst faces are culled, so several abutting blocks
 * render as one continuous surface.
 */
public class PureAmethystBlock extends Block {

    public PureAmethystBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Skip rendering the face between two adjacent pure-amethyst blocks.
     */
    @Override
    public boolean m_6104_(BlockState state, BlockState neighborState, Direction face) {
        // A neighbour of this same block hides the shared face. Any other neighbour falls back to
        // the default rule.
        if (neighborState.m_60713_(this)) return true;
        return super.m_6104_(state, neighborState, face);
    }
}
