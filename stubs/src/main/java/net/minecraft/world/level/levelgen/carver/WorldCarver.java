// Stand-in for Minecraft's WorldCarver: carves air into a chunk, ellipsoid by ellipsoid, block by block.
package net.minecraft.world.level.levelgen.carver;

import java.util.function.Function;

import org.apache.commons.lang3.mutable.MutableBoolean;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;

public abstract class WorldCarver<C extends CarverConfiguration> {
    private final Codec<C> codec;

    public WorldCarver(Codec<C> codec) {
        this.codec = codec;
    }

    /** The codec of this carver's configuration. */
    public Codec<C> codec() {
        return codec;
    }

    /** carve: carves what starts at chunkPos into chunk. */
    public abstract boolean m_213788_(CarvingContext context, C config, ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                                      RandomSource random, Aquifer aquifer, ChunkPos chunkPos, CarvingMask mask);

    /** isStartChunk */
    public abstract boolean m_214133_(C config, RandomSource random);

    /**
     * carveEllipsoid: every block of this chunk inside the box of the ellipsoid centred at (x, y, z),
     * not yet in the mask and not skipped by the checker, is marked and carved. The checker sees the
     * block's offset from the centre divided by the radii, taken from (bx + 0.5, by - 0.5, bz + 0.5).
     */
    protected boolean m_190753_(CarvingContext context, C config, ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                                Aquifer aquifer, double x, double y, double z, double horizontalRadius, double verticalRadius,
                                CarvingMask mask, CarveSkipChecker skipChecker) {
        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_();
        int minZ = cp.m_45605_();
        int x0 = Math.max(Mth.m_14107_(x - horizontalRadius), minX);
        int x1 = Math.min(Mth.m_14107_(x + horizontalRadius), minX + 15);
        int z0 = Math.max(Mth.m_14107_(z - horizontalRadius), minZ);
        int z1 = Math.min(Mth.m_14107_(z + horizontalRadius), minZ + 15);
        int y0 = Math.max(Mth.m_14107_(y - verticalRadius) - 1, context.m_142201_() + 1);
        int y1 = Math.min(Mth.m_14107_(y + verticalRadius) + 1, context.m_142201_() + context.m_142208_() - 1);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos check = new BlockPos.MutableBlockPos();
        MutableBoolean reachedSurface = new MutableBoolean(false);
        boolean carved = false;
        for (int bx = x0; bx <= x1; bx++) {
            double nx = (bx + 0.5 - x) / horizontalRadius;
            for (int bz = z0; bz <= z1; bz++) {
                double nz = (bz + 0.5 - z) / horizontalRadius;
                for (int by = y1; by >= y0; by--) {
                    double ny = (by - 0.5 - y) / verticalRadius;
                    if (skipChecker.shouldSkip(context, nx, ny, nz, by) || mask.m_187594_(bx - minX, by, bz - minZ)) continue;
                    mask.m_187585_(bx - minX, by, bz - minZ);
                    pos.m_122178_(bx, by, bz);
                    carved |= m_183633_(context, config, chunk, biomeGetter, mask, pos, check, aquifer, reachedSurface);
                }
            }
        }
        return carved;
    }

    /** carveBlock: a replaceable block becomes what the aquifer gives. */
    protected boolean m_183633_(CarvingContext context, C config, ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                                CarvingMask mask, BlockPos.MutableBlockPos pos, BlockPos.MutableBlockPos checkPos, Aquifer aquifer,
                                MutableBoolean reachedSurface) {
        if (!config.replaceable.test(chunk.m_8055_(pos))) return false;
        BlockState carved = aquifer.computeSubstance(new DensityFunction.SinglePointContext(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), 0.0);
        if (carved == null) return false;
        chunk.m_6978_(pos, carved, false);
        return true;
    }

    /** Whether a block at normalised offset (x, y, z) from the ellipsoid's centre is left alone. */
    @FunctionalInterface
    public interface CarveSkipChecker {
        boolean shouldSkip(CarvingContext context, double x, double y, double z, int blockY);
    }
}
