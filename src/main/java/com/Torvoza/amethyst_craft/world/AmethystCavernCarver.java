package com.Torvoza.amethyst_craft.world;

import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.carver.CarvingContext;
import net.minecraft.world.level.levelgen.carver.CaveCarverConfiguration;
import net.minecraft.world.level.levelgen.carver.CaveWorldCarver;
import net.minecraft.world.level.levelgen.carver.WorldCarver;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.slf4j.Logger;

/**
 * Carves the Amethyst Caverns.
 * <p>
 * Each chunk carves the lobes of every cavern site reaching it, the cavity-net
 * chambers of the surrounding anchor chunks together with their vein beads,
 * and the corridor to a boss room. All shapes go through the same warped
 * ellipsoid test. The carved shells are then lined with amethyst, and pillars,
 * floor cones and ceiling spires are grown inside.
 * <p>
 * Every write stays inside the chunk being carved.
 */
public class AmethystCavernCarver extends CaveWorldCarver {
    /**
     * The surface perturbation: the squared normalised radius of the
     * ellipsoid is displaced by up to ±this amount, so no cavern surface is a
     * clean shape.
     */
    static final double SURFACE_WARP = 0.22;

    /**
     * Frequency of the surface perturbation, in lattice cells per block.
     */
    private static final double NOISE_SCALE = 0.16;

    /**
     * Neighbour directions for the shape tests and face-attached growths.
     */
    private static final Direction[] DIRS = Direction.values();

    /**
     * Blocks of padding around a cavern for lining.
     */
    private static final int LINING_PAD = 3;
    /**
     * Squared normalised distance below which the shell is not lined.
     */
    private static final double LINING_INNER = 0.75;
    /**
     * In the amethyst zone, the share of wall rock that becomes amethyst
     * blocks (after the budding share).
     */
    private static final double WALL_AMETHYST_CHANCE = 0.28;
    /**
     * In the amethyst zone, the share of wall rock that becomes budding amethyst.
     */
    private static final double WALL_BUDDING_CHANCE = 0.16;
    /**
     * Outside the amethyst zone, the share of wall rock that becomes budding amethyst.
     */
    private static final double WALL_BUDDING_CHANCE_OTHER = 0.10;
    /**
     * Chance that a wall block becomes pure amethyst.
     */
    private static final double WALL_PURE_AMETHYST_CHANCE = 1.0 / 256.0;
    /**
     * Chance that a budding wall block grows a bud or cluster.
     */
    private static final double BUDDING_GROWTH_CHANCE = 0.65;

    // Decoration counts, seeded per cavern by its position.
    private static final int PEAK_MIN = 3, PEAK_SPAN = 5;     // cones growing up from the floor
    private static final int CONE_MIN = 2, CONE_SPAN = 4;     // spires hanging from the ceiling
    private static final int PILLAR_MIN = 1, PILLAR_SPAN = 3; // floor-to-ceiling pillars
    /**
     * Caverns with a vertical radius up to this get thinner pillars.
     */
    private static final int SMALL_CAVITY_RY = 9;
    /**
     * Highest centre y handed to the cavity-net chamber search.
     */
    private static final int NET_Y_MAX = 64;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Cells already logged, so each cell's carve is reported once.
     */
    private static final Set<String> LOGGED = ConcurrentHashMap.newKeySet();

    public AmethystCavernCarver(Codec<CaveCarverConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_214133_(CaveCarverConfiguration config, RandomSource random) {
        // The draw is in [0, 1), so with <= a probability of 1 always passes.
        return random.m_188501_() <= config.f_67859_;
    }

    // ---- one connected cavity ---------------------------------------------

    /**
     * A carved air volume: an ellipsoid with horizontal radius {@code rx} and
     * vertical radius {@code ry}, carved through the warped ellipsoid test and
     * then lined and decorated.
     */
    private record Cavern(int x, int y, int z, int rx, int ry) {
    }

    /**
     * Carves every cavern shape reaching this chunk. Several chunks may
     * reconstruct the same site; each carves only its own blocks.
     */
    @Override
    public boolean m_213788_(CarvingContext context, CaveCarverConfiguration config,
                             ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                             RandomSource random, Aquifer aquifer, ChunkPos originChunk,
                             CarvingMask mask) {
        ChunkPos self = chunk.m_7697_();
        // Calls for any other origin chunk return false at once, so the reconstruction below runs
        // once per chunk, however many origins are tried.
        if (self.f_45578_ != originChunk.f_45578_ || self.f_45579_ != originChunk.f_45579_) {
            return false; // carve only from this chunk's own origin
        }
        DensityFunction depth = context.m_224851_().m_224578_().f_209388_();
        // the probe reuses one mutable pos instead of allocating per sample
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        AmethystCavernLayout.BiomeProbe probe =
                (x, y, z) -> biomeGetter.apply(scratch.m_122178_(x, y, z));

        int minX = self.m_45604_();
        int maxX = self.m_45608_();
        int minZ = self.m_45605_();
        int maxZ = self.m_45609_();
        List<Cavern> caverns = new ArrayList<>();
        List<AmethystCavityNet.Ball> veins = new ArrayList<>();
        List<AmethystCavernLayout.Site> sites = new ArrayList<>();

        // area cells: a site reaches up to 43 blocks east and 40 blocks elsewhere
        int minCX = AmethystCavernLayout.cellOfBlock(minX - AmethystCavernLayout.REACH_EAST);
        int maxCX = AmethystCavernLayout.cellOfBlock(maxX + AmethystCavernLayout.REACH_WEST);
        int minCZ = AmethystCavernLayout.cellOfBlock(minZ - AmethystCavernLayout.REACH_Z);
        int maxCZ = AmethystCavernLayout.cellOfBlock(maxZ + AmethystCavernLayout.REACH_Z);
        for (int cellX = minCX; cellX <= maxCX; cellX++) {
            for (int cellZ = minCZ; cellZ <= maxCZ; cellZ++) {
                AmethystCavernLayout.Site site = AmethystCavernLayout.siteOf(
                        context.m_224851_(), cellX, cellZ, depth, probe);
                if (site == null || !reaches(site, self)) {
                    continue;
                }
                // lobe centres come flattened as x, y, z triples
                int[] lobes = AmethystCavernLayout.lobesFlat(site);
                // A trailing partial triple is ignored.
                for (int i = 0; i + 2 < lobes.length; i += 3) {
                    // Every lobe gets the same radii, horizontal 32 and vertical 18. Lobes
                    // therefore always get the thicker pillars, since ry is above SMALL_CAVITY_RY.
                    caverns.add(new Cavern(lobes[i], lobes[i + 1], lobes[i + 2],
                            AmethystCavernLayout.RX, AmethystCavernLayout.RY));
                }
                sites.add(site);
                if (site.bossRoom()) {
                    carveCorridor(context, config, chunk, biomeGetter, aquifer, mask, site);
                }
                // add returns true only for the first caller with this key, so a cell is logged
                // once even when several threads carve it.
                if (LOGGED.add(cellX + "," + cellZ)) {
                    LOGGER.info("[AmethystCavern] carve cell=({}, {}) site=({}, {}, {}) boss={}"
                                    + " corridor x=({}..{}) y=({}..{}) z=({}..{})",
                            cellX, cellZ, site.x(), site.y(), site.z(), site.bossRoom(),
                            site.x() + AmethystCavernLayout.CORRIDOR_X0, site.x() + AmethystCavernLayout.CORRIDOR_X1,
                            site.y() - 1, site.y() + 1, site.z() - 1, site.z() + 1);
                }
            }
        }
        // cavity-net chambers of this chunk and its eight neighbours
        // chambers stay at least 12 blocks above the world's bottom
        int netYMin = context.m_142201_() + 12;
        for (int ax = self.f_45578_ - AmethystCavityNet.ANCHOR_RADIUS; ax <= self.f_45578_ + AmethystCavityNet.ANCHOR_RADIUS; ax++) {
            for (int az = self.f_45579_ - AmethystCavityNet.ANCHOR_RADIUS; az <= self.f_45579_ + AmethystCavityNet.ANCHOR_RADIUS; az++) {
                AmethystCavityNet.Chamber c =
                        AmethystCavityNet.chamberOf(context.m_224851_(), ax, az, depth, probe, netYMin, NET_Y_MAX);
                if (c == null || !intersects(c, minX, maxX, minZ, maxZ)) {
                    continue;
                }
                // A chamber keeps its own radii, so chambers with ry up to SMALL_CAVITY_RY get the
                // thinner pillars.
                caverns.add(new Cavern(c.x(), c.y(), c.z(), c.rx(), c.ry()));
                // keep only the vein beads reaching this chunk
                for (AmethystCavityNet.Ball b : AmethystCavityNet.veinOf(c)) {
                    // The test is horizontal only; beads are kept by x and z alone.
                    int r = Mth.m_14165_(b.r());
                    if (b.x() + r >= minX && b.x() - r <= maxX
                            && b.z() + r >= minZ && b.z() - r <= maxZ) {
                        veins.add(b);
                    }
                }
            }
        }

        // veins first, then the caverns, all through the same warped test
        boolean carved = false;
        for (AmethystCavityNet.Ball b : veins) {
            // |= rather than || is used so every bead is carved even after one has reported a
            // carve.
            carved |= carveBall(context, config, chunk, biomeGetter, aquifer, mask, b);
        }
        for (Cavern c : caverns) {
            carved |= carveEllipsoidWarped(context, config, chunk, biomeGetter, aquifer, mask,
                    c.x(), c.y(), c.z(), c.rx(), c.ry());
        }
        // dress in a second pass: the walls must already be carved air
        for (Cavern c : caverns) {
            line(context, chunk, c);
        }
        // Lining reads open neighbours from the chunk. If decorating ran first, it would fill air
        // beside the walls and leave those walls unlined.
        for (Cavern c : caverns) {
            decorate(context, chunk, c);
        }
        // site decorations go last
        for (AmethystCavernLayout.Site site : sites) {
            AmethystCavernDecoration.decorate(chunk, site.x(), site.y(), site.z(), site.bossRoom());
        }
        return carved;
    }

    /**
     * Could any part of this site fall inside {@code self}? Tests the site's
     * bounding rectangle against the chunk.
     */
    private static boolean reaches(AmethystCavernLayout.Site site, ChunkPos self) {
        // The test is horizontal only: 43 blocks east for the corridor and 40 on the other sides.
        return site.x() + AmethystCavernLayout.REACH_EAST >= self.m_45604_() && site.x() - AmethystCavernLayout.REACH_WEST <= self.m_45608_()
                && site.z() + AmethystCavernLayout.REACH_Z >= self.m_45605_() && site.z() - AmethystCavernLayout.REACH_Z <= self.m_45609_();
    }

    /**
     * Could any part of this chamber fall inside the chunk? Tests the
     * chamber's horizontal footprint only.
     */
    private static boolean intersects(AmethystCavityNet.Chamber c, int minX, int maxX, int minZ, int maxZ) {
        // rx is used for both x and z because the horizontal radius is shared; y is not tested.
        return c.x() + c.rx() >= minX && c.x() - c.rx() <= maxX
                && c.z() + c.rx() >= minZ && c.z() - c.rx() <= maxZ;
    }

    // ---- warped ellipsoid --------------------------------------------------

    /**
     * Carves an ellipsoid whose surface is warped by value noise, so caverns
     * read as irregular rather than smooth shapes.
     */
    private boolean carveEllipsoidWarped(CarvingContext context, CaveCarverConfiguration config,
                                         ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                                         Aquifer aquifer, CarvingMask mask, int centerX, int centerY, int centerZ,
                                         double hr, double vr) {
        // Centres sit in the middle of the centre block.
        double cx = centerX + 0.5, cy = centerY + 0.5, cz = centerZ + 0.5;
        WorldCarver.CarveSkipChecker warped = (ctx, nx, ny, nz, yIndex) -> {
            double d = nx * nx + ny * ny + nz * nz;
            // the noise lies in [-1, 1], so only the band between these two
            // bounds needs to sample it
            if (d >= 1.0 + SURFACE_WARP) return true;  // outside — skip
            if (d < 1.0 - SURFACE_WARP) return false;  // carve
            double wx = nx * hr + cx, wy = ny * vr + cy, wz = nz * hr + cz;
            // Noise is sampled at world coordinates, so the same block gets the same warp in every
            // chunk and under every overlapping shape. The threshold runs from 0.78 to 1.22. At d
            // = 0.9 with noise -0.5 the threshold is 0.89, so the block is skipped.
            return d >= 1.0 + SURFACE_WARP * surfaceNoise(wx, wy, wz);
        };
        return m_190753_(context, config, chunk, biomeGetter, aquifer,
                cx, cy, cz, hr, vr, mask, warped);
    }

    /**
     * Carves a vein bead as a warped ball of radius {@code r} around its
     * block-rounded centre.
     */
    private boolean carveBall(CarvingContext context, CaveCarverConfiguration config,
                              ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                              Aquifer aquifer, CarvingMask mask, AmethystCavityNet.Ball b) {
        // Bead centres are floored to a block first; carveEllipsoidWarped adds the half block
        // back.
        return carveEllipsoidWarped(context, config, chunk, biomeGetter, aquifer, mask,
                Mth.m_14107_(b.x()), Mth.m_14107_(b.y()), Mth.m_14107_(b.z()), b.r(), b.r());
    }

    /**
     * Carves the 3×3 corridor running east from the cavern towards the boss room.
     */
    private void carveCorridor(CarvingContext context, CaveCarverConfiguration config,
                               ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                               Aquifer aquifer, CarvingMask mask, AmethystCavernLayout.Site site) {
        carveBox(context, config, chunk, biomeGetter, aquifer, mask, site.x() + AmethystCavernLayout.CORRIDOR_X0, site.y() - 1, site.z() - 1,
                site.x() + AmethystCavernLayout.CORRIDOR_X1, site.y() + 1, site.z() + 1);
    }

    /**
     * Carves a box, clipped to this chunk and to the world's height, block by
     * block through {@code m_183633_}.
     */
    private void carveBox(CarvingContext context, CaveCarverConfiguration config,
                          ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                          Aquifer aquifer, CarvingMask mask,
                          int x0, int y0, int z0, int x1, int y1, int z1) {
        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_(), minZ = cp.m_45605_();
        // Local coordinates are clipped to 0..15, so a box that only partly overlaps this chunk
        // carves just its overlap.
        int lx0 = Math.max(x0 - minX, 0), lx1 = Math.min(x1 - minX, 15);
        int lz0 = Math.max(z0 - minZ, 0), lz1 = Math.min(z1 - minZ, 15);
        // keep inside the world's height range
        int yLow = Math.max(y0, context.m_142201_() + 1);
        int yHigh = Math.min(y1, context.m_142201_() + context.m_142208_() - 1);
        if (lx0 > lx1 || lz0 > lz1 || yLow > yHigh) {
            return;
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        MutableBoolean topBlock = new MutableBoolean(false);
        for (int lx = lx0; lx <= lx1; ++lx) {
            for (int lz = lz0; lz <= lz1; ++lz) {
                for (int y = yLow; y <= yHigh; ++y) {
                    // Blocks already marked in the mask by any shape are not carved again. The
                    // mark is set before the block is carved.
                    if (!mask.m_187594_(lx, y, lz)) {
                        mask.m_187585_(lx, y, lz);
                        pos.m_122178_(minX + lx, y, minZ + lz);
                        // topBlock is per-block state for m_183633_, so it is reset before each
                        // call.
                        topBlock.setValue(false);
                        m_183633_(context, config, chunk, biomeGetter,
                                mask, pos, scratch, aquifer, topBlock);
                    }
                }
            }
        }
    }

    // ---- amethyst lining of the carved shell -------------------------------

    /**
     * Lines the carved shell of a cavern inside this chunk: rock next to open
     * space becomes pure amethyst, budding amethyst, amethyst or calcite,
     * walls outside zone 0 get a backing layer behind them, and budding blocks
     * may grow a bud or cluster.
     */
    private void line(CarvingContext context, ChunkAccess chunk, Cavern c) {
        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_(), minZ = cp.m_45605_();
        int x0 = Math.max(c.x() - c.rx() - LINING_PAD, minX);
        int x1 = Math.min(c.x() + c.rx() + LINING_PAD, minX + 15);
        int z0 = Math.max(c.z() - c.rx() - LINING_PAD, minZ);
        int z1 = Math.min(c.z() + c.rx() + LINING_PAD, minZ + 15);
        // keep inside the world's height range
        int y0 = Math.max(c.y() - c.ry() - LINING_PAD, context.m_142201_() + 1);
        int y1 = Math.min(c.y() + c.ry() + LINING_PAD, context.m_142201_() + context.m_142208_() - 1);
        if (x0 > x1 || z0 > z1 || y0 > y1) {
            return;
        }
        // For a lobe (rx 32, ry 18) clipped to one chunk, the box is at most 16 × 16 × 43 = 11,008
        // cells per array.
        int w = x1 - x0 + 1, d = z1 - z0 + 1, h = y1 - y0 + 1;
        // shell: rock cells facing open space; backing: cells directly behind
        // the shell; bearers: budding blocks that may grow
        boolean[] shell = new boolean[w * d * h];
        boolean[] backing = new boolean[w * d * h];
        boolean[] bearers = new boolean[w * d * h];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double cx = c.x() + 0.5, cy = c.y() + 0.5, cz = c.z() + 0.5;
        for (int y = y0; y <= y1; y++) {
            double ny = (y - cy) / c.ry();
            for (int z = z0; z <= z1; z++) {
                double nz = (z - cz) / c.rx(); // rx is the horizontal radius
                for (int x = x0; x <= x1; x++) {
                    double nx = (x - cx) / c.rx();
                    // LINING_INNER sits just below 1 - SURFACE_WARP = 0.78, the bound under which
                    // the carve test always carves. Core cells are therefore skipped without the
                    // neighbour scan.
                    boolean inCore = nx * nx + ny * ny + nz * nz < LINING_INNER;
                    if (inCore || !isRock(chunk, pos, x, y, z)
                            || !hasOpenNeighbour(chunk, pos, c, x, y, z, minX, minZ)) {
                        continue;
                    }
                    // All shell cells are collected before any write, so each decision reads the
                    // chunk as carved rather than half lined.
                    shell[idx(x - x0, y - y0, z - z0, w, d)] = true;
                }
            }
        }
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) {
                    if (!shell[idx(x - x0, y - y0, z - z0, w, d)]) {
                        continue;
                    }
                    pos.m_122178_(x, y, z);
                    // re-check at write time
                    if (!isRock(chunk.m_8055_(pos))) {
                        continue;
                    }
                    // Each roll hashes the position with its own multipliers, so pure amethyst and
                    // wall type come from separate draws.
                    if (frac(hash(x * 41 + y, z * 53 - x)) < WALL_PURE_AMETHYST_CHANCE) {
                        chunk.m_6978_(pos, ModBlocks.PURE_AMETHYST.get().m_49966_(), false);
                        continue;
                    }
                    long r = hash(x * 3 + y, z * 7 - x);
                    double f = frac(r);
                    if (CavernWallNoise.zone(x, y, z) == CavernWallNoise.ZONE_CALCITE) {
                        // Budding covers f in [0, 0.16), amethyst [0.16, 0.44), and calcite the
                        // remaining 56%, all after the 1/256 pure-amethyst draw.
                        if (f < WALL_BUDDING_CHANCE) {
                            chunk.m_6978_(pos, Blocks.f_152491_.m_49966_(), false);   // budding amethyst
                            bearers[idx(x - x0, y - y0, z - z0, w, d)] = true;
                        } else if (f < WALL_BUDDING_CHANCE + WALL_AMETHYST_CHANCE) {
                            chunk.m_6978_(pos, Blocks.f_152490_.m_49966_(), false);   // amethyst
                        } else {
                            chunk.m_6978_(pos, Blocks.f_152497_.m_49966_(), false);   // calcite
                        }
                    } else {
                        // other zones only get a little budding amethyst
                        if (f < WALL_BUDDING_CHANCE_OTHER) {
                            chunk.m_6978_(pos, Blocks.f_152491_.m_49966_(), false);
                            bearers[idx(x - x0, y - y0, z - z0, w, d)] = true;
                        }
                    }
                }
            }
        }
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) {
                    // Backing goes only behind shell cells outside zone 0, and never onto another
                    // shell cell. Neighbours outside the box are dropped.
                    if (shell[idx(x - x0, y - y0, z - z0, w, d)]
                            && CavernWallNoise.zone(x, y, z) != CavernWallNoise.ZONE_ROCK) {
                        for (Direction dir : DIRS) {
                            int qx = x + dir.m_122429_(), qy = y + dir.m_122430_(), qz = z + dir.m_122431_();
                            if (qx >= x0 && qx <= x1 && qy >= y0 && qy <= y1 && qz >= z0 && qz <= z1) {
                                int qi = idx(qx - x0, qy - y0, qz - z0, w, d);
                                if (!shell[qi]) backing[qi] = true;
                            }
                        }
                    }
                }
            }
        }
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) {
                    if (backing[idx(x - x0, y - y0, z - z0, w, d)]) {
                        pos.m_122178_(x, y, z);
                        // Cells marked as backing include the air side of the shell. This check
                        // leaves those, and anything else that is not rock, untouched.
                        if (isRock(chunk.m_8055_(pos))) {
                            chunk.m_6978_(pos, Blocks.f_152597_.m_49966_(), false);
                        }
                    }
                }
            }
        }
        // budding blocks grow a bud or cluster on an open face
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) {
                    if (!bearers[idx(x - x0, y - y0, z - z0, w, d)]) continue;
                    // This gate and growOnBudding's stage use the same hash of the position. The
                    // gate reads its top bits, the stage its two lowest bits.
                    if (frac(hash(x * 13 + y, z * 29 - x)) >= BUDDING_GROWTH_CHANCE) continue;
                    growOnBudding(chunk, pos, x, y, z);
                }
            }
        }
    }

    private static int idx(int lx, int ly, int lz, int w, int d) {
        return (ly * d + lz) * w + lx;
    }

    /**
     * True when any of the six neighbours is open: read from the chunk when
     * the neighbour lies inside it, otherwise tested against the cavern's
     * carve shape.
     */
    private boolean hasOpenNeighbour(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                                     Cavern c, int x, int y, int z, int minX, int minZ) {
        for (Direction dir : DIRS) {
            int qx = x + dir.m_122429_(), qy = y + dir.m_122430_(), qz = z + dir.m_122431_();
            if (qx >= minX && qx <= minX + 15 && qz >= minZ && qz <= minZ + 15) {
                pos.m_122178_(qx, qy, qz);
                if (isOpen(chunk.m_8055_(pos))) return true;
            } else if (isCarved(c, qx, qy, qz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The warped carve test of {@link #carveEllipsoidWarped} for a single
     * block, so the lining follows the carved silhouette beyond the chunk edge.
     */
    private static boolean isCarved(Cavern c, int x, int y, int z) {
        double nx = (x - c.x()) / (double) c.rx();
        // The -1.0 here and the (x + 0.5, y - 0.5, z + 0.5) sample point have to stay in step with
        // the coordinates the skip checker sees. If they drift, the lining beyond the chunk edge
        // stops following the carved surface. Unlike the checker, this returns true for carved.
        double ny = (y - c.y() - 1.0) / c.ry();
        double nz = (z - c.z()) / (double) c.rx();
        double d = nx * nx + ny * ny + nz * nz;
        if (d >= 1.0 + SURFACE_WARP) {
            return false;
        }
        if (d < 1.0 - SURFACE_WARP) {
            return true;
        }
        return d < 1.0 + SURFACE_WARP * surfaceNoise(x + 0.5, y - 0.5, z + 0.5);
    }

    /**
     * Grows one bud or cluster on a budding block, on the first open
     * neighbour inside this chunk.
     */
    private void growOnBudding(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int y, int z) {
        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_(), minZ = cp.m_45605_();
        // DIRS follows Direction.values(), so the face below is tried first, then the face above,
        // then the four horizontal faces. The first open one wins.
        for (Direction dir : DIRS) {
            int qx = x + dir.m_122429_(), qz = z + dir.m_122431_();
            // Neighbours outside this chunk are skipped, keeping every write in the chunk.
            if (qx < minX || qx > minX + 15 || qz < minZ || qz > minZ + 15) continue;
            pos.m_122178_(qx, y + dir.m_122430_(), qz);
            if (!isOpen(chunk.m_8055_(pos))) continue;
            long r = hash(x * 13 + y, z * 29 - x);
            // floorMod keeps the stage in 0..3 even for a negative hash.
            chunk.m_6978_(pos, growthState(Math.floorMod(r, 4), dir), false);
            return; // one growth per budding block
        }
    }

    // ---- pillars (floor -> ceiling) and spires (ceiling -> floor) ----------

    /**
     * Decorates inside the carved cavity, seeded per cavern: pillars from
     * floor to ceiling, cones growing up from the floor and spires hanging
     * from the ceiling.
     */
    private void decorate(CarvingContext context, ChunkAccess chunk, Cavern c) {
        // The seed depends only on the cavern's position. Every chunk that reconstructs this
        // cavern therefore picks the same pillars, cones and spires, and draws only its own
        // columns of them, so the pieces meet across chunk borders.
        long seed = hash(c.x(), c.z() * 31 + c.y());
        // The range is padded two blocks beyond the cavern and kept one above the world's bottom,
        // so findFloor's read at y - 1 stays inside the world.
        int y0 = Math.max(c.y() - c.ry() - 2, context.m_142201_() + 1);
        int y1 = Math.min(c.y() + c.ry() + 2, context.m_142201_() + context.m_142208_() - 1);
        int lowY = AmethystCavernLayout.deepLowY(c.y(), c.ry());
        int highY = AmethystCavernLayout.deepHighY(c.y(), c.ry());
        // Each count takes its own bits of the seed: pillars 1..3, peaks 3..7, spires 2..5.
        int pillars = PILLAR_MIN + Math.floorMod(seed >>> 56, PILLAR_SPAN);
        for (int i = 0; i < pillars; i++) {
            spawnPillar(chunk, seed, i, c, y0, y1, lowY, highY);
        }
        int peaks = PEAK_MIN + Math.floorMod(seed >>> 8, PEAK_SPAN);
        for (int i = 0; i < peaks; i++) {
            spawnCone(chunk, seed, i, c, y0, y1, true, lowY, highY);
        }
        int cones = CONE_MIN + Math.floorMod(seed >>> 40, CONE_SPAN);
        for (int i = 0; i < cones; i++) {
            // Spires take the indices after the most peaks there can be, so none repeats a peak.
            spawnCone(chunk, seed, i + PEAK_MIN + PEAK_SPAN - 1, c, y0, y1, false, lowY, highY);
        }
    }

    /**
     * A round column from the floor to the ceiling, placed near the cavern's
     * axis, filling only air with pure or deep amethyst.
     */
    private void spawnPillar(ChunkAccess chunk, long seed, int i, Cavern c, int y0, int y1, int lowY, int highY) {
        long h = AmethystCavernLayout.mix(seed, i * -7046029254386353131L, -4417276706812531889L);
        double angle = frac(h) * Math.PI * 2;
        // The square root spreads positions evenly over the disc's area instead of bunching them
        // at the axis.
        double t = Math.sqrt(frac(h >>> 16)) * 0.55; // within 55% of the radius from the axis
        int px = c.x() + (int) Math.round(Math.cos(angle) * c.rx() * t);
        int pz = c.z() + (int) Math.round(Math.sin(angle) * c.rx() * t);
        // small caverns get thinner pillars
        int radius = c.ry() <= SMALL_CAVITY_RY ? Math.floorMod(h >>> 24, 2)
                : 1 + Math.floorMod(h >>> 24, 2);

        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_(), minZ = cp.m_45605_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState pure = ModBlocks.PURE_AMETHYST.get().m_49966_();
        BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (Math.sqrt((double) dx * dx + (double) dz * dz) > radius) continue;
                int x = px + dx;
                int z = pz + dz;
                if (x < minX || x > minX + 15 || z < minZ || z > minZ + 15) continue;
                // Floor and ceiling are found per column, so the pillar follows an uneven floor
                // and roof. A column with neither, or with the ceiling not above the floor, is
                // left out.
                int base = findFloor(chunk, pos, x, z, y0, y1);
                if (base == Integer.MIN_VALUE) continue;
                int top = findCeiling(chunk, pos, x, z, y0, y1);
                if (top == Integer.MIN_VALUE || top <= base) continue;
                for (int y = base; y <= top; y++) {
                    pos.m_122178_(x, y, z);
                    if (chunk.m_8055_(pos).m_60795_()) {
                        chunk.m_6978_(pos, AmethystCavernLayout.layerDeep(y, lowY, highY) ? deep : pure, false);
                    }
                }
            }
        }
    }

    /**
     * A cone of amethyst growing up from the floor ({@code up}) or down from
     * the ceiling ({@code !up}). Column length tapers linearly from the axis
     * to the rim; only air is filled, with deep or pure amethyst as chosen by
     * {@link AmethystCavernLayout#layerDeep}.
     */
    private void spawnCone(ChunkAccess chunk, long seed, int i, Cavern c, int y0, int y1, boolean up, int lowY, int highY) {
        long h = AmethystCavernLayout.mix(seed, i * -7046029254386353131L, 7146057691288625177L);
        double angle = frac(h) * Math.PI * 2;
        double t = Math.sqrt(frac(h >>> 16)) * 0.8; // within 80% of the radius from the axis
        int px = c.x() + (int) Math.round(Math.cos(angle) * c.rx() * t);
        int pz = c.z() + (int) Math.round(Math.sin(angle) * c.rx() * t);
        int radius = 2 + Math.floorMod(h >>> 24, 4);        // 2..5 blocks at the root
        int length = 5 + Math.floorMod(h >>> 28, 12);       // 5..16 blocks long

        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_(), minZ = cp.m_45605_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState pure = ModBlocks.PURE_AMETHYST.get().m_49966_();
        BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double dd = Math.sqrt((double) dx * dx + (double) dz * dz) / radius;
                if (dd > 1.0) continue;
                // Example: with radius 4 and length 12, at dx 2, dz 0 we get dd = 0.5 and a
                // 6-block column. On the rim dd = 1, the column is 0, and it is skipped.
                int column = (int) Math.round(length * (1.0 - dd)); // linear taper
                if (column <= 0) continue;
                int x = px + dx;
                int z = pz + dz;
                if (x < minX || x > minX + 15 || z < minZ || z > minZ + 15) continue;
                int anchor = up ? findFloor(chunk, pos, x, z, y0, y1) : findCeiling(chunk, pos, x, z, y0, y1);
                if (anchor == Integer.MIN_VALUE) continue; // no attachment: no floating spire
                // The column is clipped to the cavern's padded y range.
                int end = up ? Math.min(anchor + column, y1) : Math.max(anchor - column, y0);
                int far = Integer.MIN_VALUE; // farthest air block of the column
                // This first pass only finds the farthest air block, so reached is known before
                // any block of the column is written.
                for (int y = anchor; up ? y <= end : y >= end; y += up ? 1 : -1) {
                    pos.m_122178_(x, y, z);
                    if (chunk.m_8055_(pos).m_60795_()) far = y;
                }
                if (far == Integer.MIN_VALUE) continue;
                // does the column run into something solid beyond its tip?
                pos.m_122178_(x, far + (up ? 1 : -1), z);
                boolean reached = !isOpen(chunk.m_8055_(pos));
                for (int y = anchor; up ? y <= end : y >= end; y += up ? 1 : -1) {
                    pos.m_122178_(x, y, z);
                    if (chunk.m_8055_(pos).m_60795_()) {
                        chunk.m_6978_(pos, AmethystCavernLayout.layerDeep(y, lowY, highY, up, reached) ? deep : pure, false);
                    }
                }
            }
        }
    }

    /** The lowest air block with a wall block directly below, scanning up. */
    private static int findFloor(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int y0, int y1) {
        for (int y = y0; y <= y1; y++) {
            pos.m_122178_(x, y, z);
            if (chunk.m_8055_(pos).m_60795_()) {
                pos.m_122178_(x, y - 1, z);
                if (isWall(chunk.m_8055_(pos))) return y;
            }
        }
        // Integer.MIN_VALUE means no floor was found; callers test for it before use.
        return Integer.MIN_VALUE;
    }

    /** The highest air block with a wall block directly above, scanning down. */
    private static int findCeiling(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int y0, int y1) {
        for (int y = y1; y >= y0; y--) {
            pos.m_122178_(x, y, z);
            if (chunk.m_8055_(pos).m_60795_()) {
                pos.m_122178_(x, y + 1, z);
                if (isWall(chunk.m_8055_(pos))) return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Small bud, medium bud, large bud or cluster by {@code stage}, all
     * facing {@code face}.
     */
    private static BlockState growthState(int stage, Direction face) {
        Block clusterBlock = switch (stage) {
            case 0 -> Blocks.f_152495_;
            case 1 -> Blocks.f_152494_;
            case 2 -> Blocks.f_152493_;
            default -> Blocks.f_152492_;
        };
        // The growth faces away from the budding block, in the direction of the open face it sits
        // on.
        return clusterBlock.m_49966_().m_61124_(AmethystClusterBlock.f_152006_, face);
    }

    // ---- block classification ----------------------------------------------

    private static boolean isRock(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int y, int z) {
        pos.m_122178_(x, y, z);
        return isRock(chunk.m_8055_(pos));
    }

    private static boolean isRock(BlockState state) {
        return state.m_204336_(BlockTags.f_13061_);
    }

    /**
     * Where a pillar, cone or spire may anchor: rock or the lining blocks.
     */
    private static boolean isWall(BlockState state) {
        return isRock(state)
                || state.m_60713_(Blocks.f_152497_)
                || state.m_60713_(Blocks.f_152597_)
                || state.m_60713_(Blocks.f_152490_)
                || state.m_60713_(Blocks.f_152491_)
                || state.m_60713_(ModBlocks.PURE_AMETHYST.get());
    }

    /**
     * True for air, water and lava.
     */
    private static boolean isOpen(BlockState state) {
        return state.m_60795_() || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_);
    }

    // ---- position-hashed randomness (no shared RNG) ------------------------

    private static long hash(int x, int z) {
        long h = x * -7046029254386353131L ^ z * -4417276706812531889L;
        h ^= h >>> 29;
        h *= -4658895280553007687L;
        h ^= h >>> 32;
        return h;
    }

    /** The top 53 bits of {@code h} as a double in [0, 1). */
    private static double frac(long h) {
        return (h >>> 11) * 0x1.0p-53;
    }

    // ---- the cavern surface: three-dimensional value noise -----------------

    /**
     * Trilinearly interpolated lattice noise over world coordinates, in
     * [-1, 1], with smoothstep weights.
     */
    private static double surfaceNoise(double wx, double wy, double wz) {
        // At 0.16 cells per block a lattice cell spans 6.25 blocks, so the warp changes over
        // several blocks rather than from block to block.
        double x = wx * NOISE_SCALE, y = wy * NOISE_SCALE, z = wz * NOISE_SCALE;
        // Floor is used rather than a cast, so negative coordinates pick the cell below: -0.3
        // gives -1, not 0.
        int xi = Mth.m_14107_(x), yi = Mth.m_14107_(y), zi = Mth.m_14107_(z);
        double fx = smooth(x - xi), fy = smooth(y - yi), fz = smooth(z - zi);
        double sum = 0;
        for (int i = 0; i < 2; i++) {
            double u = i == 0 ? 1 - fx : fx;
            for (int j = 0; j < 2; j++) {
                double v = j == 0 ? 1 - fy : fy;
                for (int k = 0; k < 2; k++) {
                    double w = k == 0 ? 1 - fz : fz;
                    sum += u * v * w * lattice(xi + i, yi + j, zi + k);
                }
            }
        }
        // The eight weights sum to 1, so the result stays within the range of the corner values.
        return sum;
    }

    private static double smooth(double t) {
        return t * t * (3 - 2 * t);
    }

    /**
     * Hashes a lattice corner to a value in [-1, 1].
     */
    private static double lattice(int x, int y, int z) {
        long h = x * -7046029254386353131L ^ y * -4417276706812531889L ^ z * 1609587929392839161L;
        h ^= h >>> 31;
        h *= 0x7FEB352DL;
        h ^= h >>> 29;
        h *= 0x846CA68BL;
        h ^= h >>> 32;
        // The top 53 bits give [0, 1); doubling and subtracting 1 gives [-1, 1).
        return (h >>> 11) * 0x1.0p-53 * 2 - 1;
    }
}
