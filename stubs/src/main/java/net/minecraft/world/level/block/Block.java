// Stand-in for Minecraft's Block: a registered block type with its states.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_MOVE_BY_PISTON = 64;

    /** The item placing each block, filled in as block items are built. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.m_61101_(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /**
     * This is empty here; the game's version spawns break particles, angers nearby piglins for
     * guarded blocks and sends a block-destroy game event.
     */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
    }

    /** Forge's hook for a block an explosion destroys. */
    public void onBlockExploded(BlockState state, Level level, BlockPos pos, Explosion explosion) {
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), UPDATE_ALL);
        m_7592_(level, pos, explosion);
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Drops the stack as an item entity near the centre of the cell. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Drops whenever the level is not client side and the stack is not empty; the game also
        // requires the doTileDrops rule to be on and no block snapshot being restored, and it sets
        // the item's default pickup delay.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() * 0.5 - 0.25);
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() * 0.5 - 0.25) - 0.125;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() * 0.5 - 0.25);
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
    }

    @Override
    public Item m_5456_() {
        return BY_BLOCK.getOrDefault(this, Items.f_41852_);
    }

    public String m_7705_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
