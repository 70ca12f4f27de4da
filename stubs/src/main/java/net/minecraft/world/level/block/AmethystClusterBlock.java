// Stand-in for Minecraft's AmethystClusterBlock: an amethyst bud or cluster growing out of one face.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class AmethystClusterBlock extends Block {
    /** The face the growth points out of. */
    public static final DirectionProperty f_152006_ = BlockStateProperties.f_61372_;

    public AmethystClusterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_152006_, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_152006_);
    }
}
