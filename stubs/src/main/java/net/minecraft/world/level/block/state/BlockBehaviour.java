// Stand-in for Minecraft's BlockBehaviour: a block's properties and its overridable behaviour.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public boolean isAir() {
        return f_60439_.isAir;
    }

    public boolean isReplaceable() {
        return f_60439_.replaceable;
    }

    public boolean canOcclude() {
        return f_60439_.canOcclude;
    }

    public float m_7325_() {
        return f_60439_.explosionResistance;
    }

    public boolean isLiquid() {
        return f_60439_.liquid;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.block();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return f_60439_.hasCollision ? m_5940_(state, level, pos, ctx) : Shapes.empty();
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public boolean m_6724_(BlockState state) {
        return f_60439_.randomTicks;
    }

    /**
     * Empty in this stub, whereas Minecraft's default random tick calls the scheduled-tick method
     * below, so a block that overrides only that method is not randomly ticked here.
     */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
    }

    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public boolean m_6864_(BlockState state, BlockPlaceContext ctx) {
        return f_60439_.replaceable && (ctx.m_43722_().m_41619_() || ctx.m_43722_().m_41720_() != state.m_60734_().m_5456_());
    }

    public boolean m_6104_(BlockState state, BlockState neighbor, Direction face) {
        return false;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        boolean canOcclude = true;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean requiresCorrectTool;
        boolean randomTicks;
        boolean hasCollision = true;
        boolean replaceable;
        boolean isAir;
        boolean liquid;

        private Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties src = block.f_60439_;
            Properties p = new Properties();
            p.destroyTime = src.destroyTime;
            p.explosionResistance = src.explosionResistance;
            p.soundType = src.soundType;
            p.canOcclude = src.canOcclude;
            p.lightEmission = src.lightEmission;
            p.requiresCorrectTool = src.requiresCorrectTool;
            p.randomTicks = src.randomTicks;
            p.hasCollision = src.hasCollision;
            p.replaceable = src.replaceable;
            p.isAir = src.isAir;
            p.liquid = src.liquid;
            return p;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties m_60977_() {
            this.randomTicks = true;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_280170_() {
            this.replaceable = true;
            return this;
        }

        public Properties m_60996_() {
            this.isAir = true;
            return this;
        }

        /** A fluid's block: its state holds a fluid. */
        public Properties liquid() {
            this.liquid = true;
            return this;
        }
    }
}
