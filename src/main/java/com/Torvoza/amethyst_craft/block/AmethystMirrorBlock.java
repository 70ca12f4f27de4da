package com.Torvoza.amethyst_craft.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// A reflective block.
//
// FACING is the direction the reflective face points.
//
// AIMED is set on every placement and by ModBlocks.aimedMirror; states created any other
// way keep the default below.
public class AmethystMirrorBlock extends Block {

    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    /**
     * Separate from FACING, so rotating or mirroring a placed block never changes it.
     */
    public static final BooleanProperty AIMED = BooleanProperty.m_61465_("aimed");

    public AmethystMirrorBlock(BlockBehaviour.Properties props) {
        super(props);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(AIMED, Boolean.FALSE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // Every property given a value in the default state and at placement has to be listed
        // here.
        b.m_61104_(FACING, AIMED);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_()
                .m_61124_(FACING, reflectiveFace(ctx))
                .m_61124_(AIMED, Boolean.TRUE);
    }

    // Turns the reflective face towards the centre of the placer's bounding box rather
    // than using the clicked face, so the mirror points back at whoever placed it.
    private static Direction reflectiveFace(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        Entity placer = ctx.m_43723_();
        if (placer == null) {
            // Without a placer there is no one to aim at.
            return ctx.m_43719_();
        }
        Vec3 placerCentre = placer.m_20191_().m_82399_();
        // Offsets are measured from the block centre, +0.5 on each axis. A placer three blocks
        // away along +z and slightly above gives roughly (0, 0.9, 3.0), where the z part
        // dominates.
        return Direction.m_122366_(
                placerCentre.f_82479_ - (pos.m_123341_() + 0.5),
                placerCentre.f_82480_ - (pos.m_123342_() + 0.5),
                placerCentre.f_82481_ - (pos.m_123343_() + 0.5));
    }

    @Override
    public BlockState m_6843_(BlockState st, Rotation rot) {
        // Only FACING is remapped here. AIMED passes through unchanged, and the same holds for
        // mirroring below.
        return st.m_61124_(FACING, rot.m_55954_(st.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState st, Mirror mirror) {
        return st.m_61124_(FACING, mirror.m_54848_(st.m_61143_(FACING)));
    }
}
