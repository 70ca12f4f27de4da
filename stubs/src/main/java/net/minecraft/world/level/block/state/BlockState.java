// Stand-in for Minecraft's BlockState: one value per property of a block, handing behaviour to the block.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Map<Property<?>, Comparable<?>>, BlockState> siblings;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    void linkSiblings(List<?> states) {
        siblings = new HashMap<>();
        for (Object o : states) {
            BlockState s = (BlockState) o;
            siblings.put(s.values, s);
        }
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(owner);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.m_61709_().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        Map<Property<?>, Comparable<?>> m = new HashMap<>(values);
        m.put(property, value);
        return siblings.get(Map.copyOf(m));
    }

    public boolean m_60795_() {
        return owner.isAir();
    }

    /** getFluidState */
    public FluidState m_60819_() {
        // Only the liquid flag counts here, and every liquid block gives the one SOURCE state;
        // Minecraft's state takes its fluid from the block's own fluid-state method, which blocks
        // such as waterloggable ones override.
        return owner.isLiquid() ? FluidState.SOURCE : FluidState.EMPTY;
    }

    public boolean m_60823_() {
        return owner.m_6724_(this);
    }

    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.m_213898_(this, level, pos, random);
    }

    public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.m_213897_(this, level, pos, random);
    }

    public boolean m_60629_(BlockPlaceContext ctx) {
        return owner.m_6864_(this, ctx);
    }

    public boolean m_247087_() {
        return owner.isReplaceable();
    }

    public void m_60682_(Level level, BlockPos pos, Entity entity) {
        owner.m_7892_(this, level, pos, entity);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, CollisionContext.empty());
    }

    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    public BlockState m_60715_(Mirror mirror) {
        return owner.m_6943_(this, mirror);
    }

    public BlockState m_60728_(Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.m_7417_(this, dir, neighbor, level, pos, neighborPos);
    }

    public boolean m_60719_(BlockState neighbor, Direction face) {
        return owner.m_6104_(this, neighbor, face);
    }

    public boolean m_155947_() {
        return owner instanceof net.minecraft.world.level.block.EntityBlock;
    }

    /** isRedstoneConductor: an opaque block that fills its whole space. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return !m_60795_() && owner.canOcclude() && m_60812_(level, pos).equals(Shapes.block());
    }

    @Override
    public String toString() {
        String id = String.valueOf(owner);
        if (values.isEmpty()) return id;
        return id + "[" + values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",")) + "]";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) {
        return p.m_6940_(v);
    }
}
