// Stand-in for Minecraft's StructureTemplate: a saved box of block states, placed mirrored and turned.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.registries.ForgeRegistries;

public class StructureTemplate {
    private record BlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }

    private final Vec3i size;
    private final List<BlockInfo> blocks = new ArrayList<>();

    /** The template file's tag: its size, palette of states, and blocks by palette index. */
    public StructureTemplate(CompoundTag tag) {
        // Reads one palette and no entities; the real template also accepts a list of palettes,
        // one chosen per placement, and places the template's saved entities.
        ListTag size = tag.m_128437_("size", Tag.TAG_INT);
        this.size = new Vec3i(size.getInt(0), size.getInt(1), size.getInt(2));
        List<BlockState> palette = new ArrayList<>();
        for (Tag t : tag.m_128437_("palette", Tag.TAG_COMPOUND)) palette.add(readState((CompoundTag) t));
        for (Tag t : tag.m_128437_("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            ListTag pos = b.m_128437_("pos", Tag.TAG_INT);
            blocks.add(new BlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), palette.get(b.m_128451_("state")),
                    b.m_128441_("nbt") ? b.m_128469_("nbt") : null));
        }
    }

    /** A palette entry: the block by Name, with those Properties the block has. */
    private static BlockState readState(CompoundTag tag) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Name")));
        BlockState state = (block == null ? Blocks.f_50016_ : block).m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (String key : props.m_128431_()) {
            Property<?> p = state.m_60734_().m_49965_().m_61081_(key);
            if (p != null) state = with(state, p, props.m_128461_(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.m_6215_(value).map(v -> state.m_61124_(property, v)).orElse(state);
    }

    /** getSize */
    public Vec3i m_163801_() {
        return size;
    }

    /** calculateRelativePosition: the template position mirrored, then turned about the template's origin. */
    public static BlockPos m_74563_(StructurePlaceSettings settings, BlockPos pos) {
        // Turns about the template's origin only; the real method turns about the rotation pivot
        // held in its place settings, which these settings lack.
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        if (settings.mirror() == Mirror.LEFT_RIGHT) z = -z;
        if (settings.mirror() == Mirror.FRONT_BACK) x = -x;
        return switch (settings.rotation()) {
            case CLOCKWISE_90 -> new BlockPos(-z, pos.m_123342_(), x);
            case CLOCKWISE_180 -> new BlockPos(-x, pos.m_123342_(), -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, pos.m_123342_(), -x);
            default -> new BlockPos(x, pos.m_123342_(), z);
        };
    }

    /** The world box the template fills when placed at pos. */
    public BoundingBox boundingBox(StructurePlaceSettings settings, BlockPos pos) {
        BlockPos far = m_74563_(settings, new BlockPos(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1));
        return BoundingBox.m_162375_(pos, far.m_121955_(pos));
    }

    /** Sets each block at its place in the world, turned as the settings say, with its block entity's saved data. */
    public void place(ServerLevelAccessor level, BlockPos pos, StructurePlaceSettings settings, int flags) {
        BoundingBox box = settings.boundingBox();
        for (BlockInfo info : blocks) {
            BlockPos at = m_74563_(settings, info.pos()).m_121955_(pos);
            if (box != null && !box.m_71051_(at)) continue;
            // No structure processors, fluid handling, neighbour shape updates or entities are
            // applied, unlike the real placement.
            level.m_7731_(at, info.state().m_60715_(settings.mirror()).m_60717_(settings.rotation()), flags);
            BlockEntity be = info.nbt() == null ? null : level.m_7702_(at);
            if (be != null) be.m_142466_(info.nbt());
        }
    }
}
