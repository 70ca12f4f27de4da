package com.Torvoza.amethyst_craft.world;

import com.Torvoza.amethyst_craft.block.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Decoration pass for one amethyst cavern: grows peaks from the floor and cones from the
 * ceiling, scatters amethyst buds, carves small amethyst-lined pockets inside the cavern and
 * layered geodes in the rock around it.
 *
 * All shapes are derived from the cavern centre, so every chunk rebuilds the same lists and
 * writes only its own columns.
 *
 * Chunks farther than {@link #MAX_REACH} blocks from the centre are skipped entirely.
 */
final class AmethystCavernDecoration {
    /**
     * Half-axes of the cavern ellipsoid. At the centre column the floor and ceiling lie 18 blocks
     * below and above centerY.
     */
    private static final int RX = 32, RY = 18, RZ = 32;

    /** How far above the floor / below the ceiling the anchor search looks for bedded rock. */
    private static final int MAX_ANCHOR_SCAN = 8;
    /** Shell thresholds of an outer geode, as fractions of its radius. */
    private static final double GEODE_BASALT = 0.86;
    private static final double GEODE_CALCITE = 0.62;
    private static final double GEODE_AMETHYST = 0.36;
    private static final double GEODE_BUD_BAND = 0.07;

    /** Seed salt for this pass's random stream. */
    private static final long SALT = 5492877662002589907L;

    /** Horizontal distance from the cavern centre beyond which nothing is written. */
    private static final int MAX_REACH = 56;

    // -------------------------------------------------------------------------
    // Entry
    // -------------------------------------------------------------------------

    /**
     * Decorate the part of {@code chunk} near the cavern centred at
     * ({@code centerX}, {@code centerY}, {@code centerZ}).
     */
    static void decorate(ChunkAccess chunk, int centerX, int centerY, int centerZ, boolean primary) {
        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_();
        int maxX = minX + 15;
        int minZ = cp.m_45605_();
        int maxZ = minZ + 15;
        // Geode centres lie at most 1.55 × 32 ≈ 50 blocks from the centre horizontally, which
        // leaves 6 blocks for a geode's radius within MAX_REACH. The test compares the chunk's
        // 16×16 box against a square of half-width 56.
        if (centerX + MAX_REACH < minX || centerX - MAX_REACH > maxX
                || centerZ + MAX_REACH < minZ || centerZ - MAX_REACH > maxZ) {
            return;
        }

        // The seed uses only centerX, centerZ and SALT, so centerY does not change the shapes'
        // random choices.
        RandomSource random = RandomSource.m_216335_(AmethystCavernLayout.mix(centerX, centerZ, SALT));
        // Same seed for every chunk of this cavern, so all of them build identical shape lists.
        List<Peak> peaks = buildPeaks(random, centerX, centerY, centerZ, primary);
        // All four lists draw from one stream in this order. Reordering the calls, or changing how
        // many draws any one of them makes, changes every later list.
        List<Cone> cones = buildCones(random, centerX, centerY, centerZ);
        List<Pocket> pockets = buildPockets(random, centerX, centerY, centerZ, primary);
        List<Geode> geodes = buildOuterGeodes(random, centerX, centerY, centerZ, primary);

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                generateColumn(chunk, cursor, x, z,
                        centerX, centerY, centerZ, peaks, cones, pockets, geodes);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Column synthesis — one (x, z) column at a time
    // -------------------------------------------------------------------------

    private static void generateColumn(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z,
                                       int centerX, int centerY, int centerZ,
                                       List<Peak> peaks, List<Cone> cones,
                                       List<Pocket> pockets, List<Geode> geodes) {
        // Only columns inside the ellipsoid's footprint have a floor and ceiling line; geodes
        // lie outside the cavern and are handled for every column.
        boolean owned = ownsColumn(x, z, centerX, centerZ);
        int fullFloorY = Integer.MIN_VALUE;
        int fullCeilY = Integer.MIN_VALUE;
        if (owned) {
            double rem = ellipsoidRem(x, z, centerX, centerZ);
            if (rem > 0) {
                // Worked example: 16 blocks east of the centre, rem = 1 − 0.25 = 0.75 and 18 ×
                // √0.75 ≈ 15.6, so dy = 15.
                int dy = (int) Math.floor(RY * Math.sqrt(rem));
                fullFloorY = centerY - dy;
                fullCeilY = centerY + dy;
            }
        }

        if (owned && fullFloorY != Integer.MIN_VALUE) {
            int lowY = AmethystCavernLayout.deepLowY(centerY, RY);
            int highY = AmethystCavernLayout.deepHighY(centerY, RY);
            for (Peak peak : peaks) {
                growPeak(chunk, cursor, x, z, fullFloorY, fullCeilY, peak, lowY, highY);
            }
            for (Cone cone : cones) {
                growCone(chunk, cursor, x, z, fullFloorY, fullCeilY, cone, lowY, highY);
            }
            scatterGrowth(chunk, cursor, x, z, fullFloorY, fullCeilY);
        }

        // Pockets run after peaks and cones, so their carving sees blocks those shapes placed in
        // this column.
        if (owned) {
            for (Pocket pocket : pockets) {
                growPocket(chunk, cursor, x, z, pocket);
            }
        }
        // Geodes are not limited to the footprint, because they sit in the rock outside the
        // ellipsoid.
        for (Geode geode : geodes) {
            growOuterGeode(chunk, cursor, x, z, geode, centerX, centerY, centerZ);
        }
    }

    // -------------------------------------------------------------------------
    // Rising peaks
    // -------------------------------------------------------------------------

    /**
     * Grow a cone from the floor: height tapers linearly to zero at the peak radius. The base
     * sits on the first rock found scanning down from the floor line, the column stops below
     * the ceiling, and only air or rock is replaced. Each block is deep or pure amethyst as
     * {@link AmethystCavernLayout#layerDeep} decides.
     */
    private static void growPeak(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z,
                                 int floorY, int ceilY, Peak p, int lowY, int highY) {
        double dx = x - p.x, dz = z - p.z;
        double r = Math.sqrt(dx * dx + dz * dz);
        if (r > p.radius) return;
        // Worked example: a height of 14 and a radius of 4 give 7 blocks at r = 2 and 0 at the
        // rim, which returns early.
        int colHeight = (int) Math.round(p.height * (1.0 - r / p.radius));
        if (colHeight <= 0) return;

        // The search starts at whichever is higher: the floor line in this column or two below the
        // peak's base.
        int base = anchorDown(chunk, cursor, x, Math.max(floorY, p.baseY - 2), z);
        if (base == Integer.MIN_VALUE) return;

        int wanted = base + colHeight;
        int top = Math.min(wanted, ceilY - 1);
        // Whether the peak would reach the ceiling.
        boolean reached = wanted >= ceilY - 1;
        BlockState pure = ModBlocks.PURE_AMETHYST.get().m_49966_();
        BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();
        for (int y = base; y <= top; y++) {
            cursor.m_122178_(x, y, z);
            BlockState existing = chunk.m_8055_(cursor);
            if (existing.m_60795_() || isRock(existing)) {
                chunk.m_6978_(cursor, AmethystCavernLayout.layerDeep(y, lowY, highY, true, reached) ? deep : pure, false);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Hanging cones
    // -------------------------------------------------------------------------

    /**
     * Grow a cone from the ceiling, the mirror of {@link #growPeak}: it hangs from the first rock
     * found scanning up from the ceiling line, stops above the floor, and only fills air.
     */
    private static void growCone(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z,
                                 int floorY, int ceilY, Cone cone, int lowY, int highY) {
        double dx = x - cone.x, dz = z - cone.z;
        double r = Math.sqrt(dx * dx + dz * dz);
        if (r > cone.radius) return;
        int colLength = (int) Math.round(cone.length * (1.0 - r / cone.radius));
        if (colLength <= 0) return;

        // Starts at whichever is lower: the cone's own ceiling or this column's ceiling line.
        int top = anchorUp(chunk, cursor, x, Math.min(cone.ceilY, ceilY), z);
        if (top == Integer.MIN_VALUE) return;

        int wanted = top - colLength;
        // Clamped to one block above the floor. Unlike peaks, cones never overwrite rock.
        int bottom = Math.max(wanted, floorY + 1);
        // Whether the cone would reach the floor.
        boolean reached = wanted <= floorY + 1;
        BlockState pure = ModBlocks.PURE_AMETHYST.get().m_49966_();
        BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();
        for (int y = bottom; y <= top; y++) {
            cursor.m_122178_(x, y, z);
            if (chunk.m_8055_(cursor).m_60795_()) {
                chunk.m_6978_(cursor, AmethystCavernLayout.layerDeep(y, lowY, highY, false, reached) ? deep : pure, false);
            }
        }
    }

    /**
     * Sparse amethyst growths on the cavern floor and ceiling: the bud plus the budding
     * amethyst block it grows from.
     */
    private static void scatterGrowth(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z,
                                      int floorY, int ceilY) {
        long h = hash(x, z);
        // Roughly one floor column in 24 and one ceiling column in 32 gets a growth.
        if (Math.floorMod(h, 24) == 0) {
            // The stage comes from bits above those used by the mod tests, so it does not depend
            // on which test matched.
            placeGrowth(chunk, cursor, x, floorY - 1, floorY, z, Direction.UP,
                    Math.floorMod(h >>> 5, 4));
        }
        if (Math.floorMod(h, 32) == 11) {
            placeGrowth(chunk, cursor, x, ceilY + 1, ceilY, z, Direction.DOWN,
                    Math.floorMod(h >>> 9, 4));
        }
    }

    private static void placeGrowth(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x,
                                    int rockY, int airY, int z, Direction face, int stage) {
        cursor.m_122178_(x, rockY, z);
        if (!isRock(chunk.m_8055_(cursor))) return;
        // The rock under the growth becomes budding amethyst.
        chunk.m_6978_(cursor, Blocks.f_152491_.m_49966_(), false);
        // The rock is converted before the air check, so a budding block can end up with no bud.
        cursor.m_122178_(x, airY, z);
        if (!chunk.m_8055_(cursor).m_60795_()) return;
        chunk.m_6978_(cursor, growthState(stage, face), false);
    }

    // -------------------------------------------------------------------------
    // Chambers and geodes
    // -------------------------------------------------------------------------

    /**
     * Carve a small ball: rock in its outer 1.5-block shell becomes amethyst, about one block in
     * eight budding; carveable blocks further in become air.
     */
    private static void growPocket(ChunkAccess chunk, BlockPos.MutableBlockPos cursor,
                                   int x, int z, Pocket pocket) {
        int pr = pocket.radius;
        int ddx = x - pocket.x;
        int ddz = z - pocket.z;
        if (Math.abs(ddx) > pr || Math.abs(ddz) > pr) return;
        int planeSq = ddx * ddx + ddz * ddz;
        if (planeSq > pr * pr) return;
        // One hash per column. The bud test below picks a 3-bit window by y & 15, which repeats
        // every 16 blocks. That span is wider than a pocket's height.
        long h = hash(x * 31 + pocket.y, z * 17 - pocket.x);

        for (int y = pocket.y - pr; y <= pocket.y + pr; y++) {
            int dy = y - pocket.y;
            double dist = Math.sqrt(planeSq + (double) dy * dy);
            if (dist > pr) continue;
            cursor.m_122178_(x, y, z);
            // For a radius of 3, the shell covers distances from 1.5 to 3. Only rock in it is
            // replaced.
            if (dist >= pr - 1.5) {
                if (isRock(chunk.m_8055_(cursor))) {
                    // Shell band: amethyst blocks with about one in eight budding.
                    boolean bud = ((h >>> (y & 0xF)) & 7) == 0;
                    chunk.m_6978_(cursor, bud ? Blocks.f_152491_.m_49966_()
                            : Blocks.f_152490_.m_49966_(), false);
                    // Budding blocks get a growth facing the pocket centre.
                    if (bud) placeBudInward(chunk, cursor, x, y, z, pocket);
                }
            } else if (isCarveable(chunk.m_8055_(cursor))) {
                chunk.m_6978_(cursor, Blocks.f_50016_.m_49966_(), false);
            }
        }
    }

    /**
     * Place a growth on the budding block at (x, y, z), on the face pointing most directly at
     * the pocket centre. Skipped if that cell lies outside the chunk or is not air.
     */
    private static void placeBudInward(ChunkAccess chunk, BlockPos.MutableBlockPos cursor,
                                       int x, int y, int z, Pocket pocket) {
        int dx = pocket.x - x;
        int dy = pocket.y - y;
        int dz = pocket.z - z;
        int ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        int tx = x, ty = y, tz = z;
        Direction face;
        // Ties go to x, then y, then z. A shell block is at least 1.5 from the centre, so the
        // chosen offset is never zero.
        if (ax >= ay && ax >= az) {
            tx += Integer.signum(dx);
            face = dx > 0 ? Direction.EAST : Direction.WEST;
        } else if (ay >= az) {
            ty += Integer.signum(dy);
            face = dy > 0 ? Direction.UP : Direction.DOWN;
        } else {
            tz += Integer.signum(dz);
            face = dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        // This chunk writes only its own columns, so a bud that would fall in a neighbouring chunk
        // is dropped.
        if (!inChunk(chunk, tx, tz)) return;
        cursor.m_122178_(tx, ty, tz);
        if (!chunk.m_8055_(cursor).m_60795_()) return;
        long h = hash(tx * 7 + ty, tz * 3 - tx);
        chunk.m_6978_(cursor, growthState(Math.floorMod(h, 4),
                face), false);
    }

    /**
     * Carve a geode in the rock outside the cavern ellipsoid, in layers from the outside in:
     * smooth basalt, calcite, amethyst (a few budding blocks on its innermost band), then a
     * hollow core. Only rock is replaced.
     */
    private static void growOuterGeode(ChunkAccess chunk, BlockPos.MutableBlockPos cursor,
                                       int x, int z, Geode geode, int centerX, int centerY, int centerZ) {
        int gr = geode.radius;
        int ddx = x - geode.x;
        int ddz = z - geode.z;
        if (Math.abs(ddx) > gr || Math.abs(ddz) > gr) return;
        int planeSq = ddx * ddx + ddz * ddz;
        if (planeSq > gr * gr) return;
        long h = hash(x * 13 + geode.y, z * 29 - geode.x);

        for (int y = geode.y - gr; y <= geode.y + gr; y++) {
            int dy = y - geode.y;
            double dist = Math.sqrt(planeSq + (double) dy * dy);
            // Cells inside the cavern ellipsoid are skipped, so a geode never writes into the
            // cavern itself.
            if (dist > gr || insideEllipsoid(centerX, centerY, centerZ, x, y, z)) continue;
            cursor.m_122178_(x, y, z);
            if (!isRock(chunk.m_8055_(cursor))) continue;

            double f = dist / gr;
            // Worked example for a radius of 5: basalt beyond 4.3, calcite from 3.1 to 4.3,
            // amethyst from 1.8 to 3.1, with buds possible only below 2.15, and air at 1.8 and
            // inside.
            if (f > GEODE_BASALT) {
                chunk.m_6978_(cursor, Blocks.f_152597_.m_49966_(), false);
            } else if (f > GEODE_CALCITE) {
                chunk.m_6978_(cursor, Blocks.f_152497_.m_49966_(), false);
            } else if (f > GEODE_AMETHYST) {
                // About one in eight blocks of the innermost amethyst band is budding.
                boolean bud = f < GEODE_AMETHYST + GEODE_BUD_BAND && ((h >>> (y & 0xF)) & 7) == 0;
                chunk.m_6978_(cursor, bud ? Blocks.f_152491_.m_49966_()
                        : Blocks.f_152490_.m_49966_(), false);
            } else {
                chunk.m_6978_(cursor, Blocks.f_50016_.m_49966_(), false);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Geometry helpers
    // -------------------------------------------------------------------------

    /** Is (x, z) inside the horizontal footprint of the cavern ellipsoid? */
    private static boolean ownsColumn(int x, int z, int centerX, int centerZ) {
        // Strictly positive, so a column exactly on the rim has no floor or ceiling.
        return ellipsoidRem(x, z, centerX, centerZ) > 0;
    }

    private static double ellipsoidRem(int x, int z, int centerX, int centerZ) {
        double nx = (double) (x - centerX) / RX;
        double nz = (double) (z - centerZ) / RZ;
        return 1.0 - nx * nx - nz * nz;
    }

    private static boolean insideEllipsoid(int centerX, int centerY, int centerZ,
                                           int x, int y, int z) {
        double nx = (double) (x - centerX) / RX;
        double ny = (double) (y - centerY) / RY;
        double nz = (double) (z - centerZ) / RZ;
        return nx * nx + ny * ny + nz * nz <= 1.0;
    }

    /** The ellipsoid's floor line in this column, or MIN_VALUE outside its footprint. */
    private static int cavernFloorAt(int x, int z, int centerX, int centerY, int centerZ) {
        double rem = ellipsoidRem(x, z, centerX, centerZ);
        if (rem <= 0) return Integer.MIN_VALUE;
        return centerY - (int) Math.floor(RY * Math.sqrt(rem));
    }

    /** The ellipsoid's ceiling line in this column, or MIN_VALUE outside its footprint. */
    private static int cavernCeilAt(int x, int z, int centerX, int centerY, int centerZ) {
        double rem = ellipsoidRem(x, z, centerX, centerZ);
        if (rem <= 0) return Integer.MIN_VALUE;
        return centerY + (int) Math.floor(RY * Math.sqrt(rem));
    }

    /**
     * Scan down from {@code y} for the nearest rock; returns the cell just above it, or
     * MIN_VALUE if no rock lies within the scan window.
     */
    private static int anchorDown(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int y, int z) {
        int probe = y;
        // Checks the block below y, y−1, … y−8: nine probes in all.
        for (int i = 0; i <= MAX_ANCHOR_SCAN; i++) {
            cursor.m_122178_(x, probe - 1, z);
            if (isRock(chunk.m_8055_(cursor))) return probe;
            probe--;
        }
        return Integer.MIN_VALUE;
    }

    /** Scan up from {@code y} for the nearest rock; returns the cell just below it. */
    private static int anchorUp(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int y, int z) {
        // Mirrors anchorDown: nine probes, and MIN_VALUE when no rock is found above.
        int probe = y;
        for (int i = 0; i <= MAX_ANCHOR_SCAN; i++) {
            cursor.m_122178_(x, probe + 1, z);
            if (isRock(chunk.m_8055_(cursor))) return probe;
            probe++;
        }
        return Integer.MIN_VALUE;
    }

    // -------------------------------------------------------------------------
    // Feature catalogues
    // -------------------------------------------------------------------------

    private record Peak(int x, int z, int radius, int height, int baseY) {}

    private record Cone(int x, int z, int radius, int length, int ceilY) {}

    private record Pocket(int x, int y, int z, int radius) {}

    private record Geode(int x, int y, int z, int radius) {}

    private static List<Peak> buildPeaks(RandomSource r, int centerX, int centerY, int centerZ, boolean primary) {
        List<Peak> peaks = new ArrayList<>();
        if (primary) {
            // The primary cavern gets one large peak near its centre.
            addPeak(peaks, r, centerX, centerY, centerZ, 4 + r.m_188503_(2), 14 + r.m_188503_(7), 0.42);
            int small = 4 + r.m_188503_(4);
            for (int i = 0; i < small; i++) {
                addPeak(peaks, r, centerX, centerY, centerZ, 2 + r.m_188503_(2), 6 + r.m_188503_(7), 0.72);
            }
        } else {
            int small = 2 + r.m_188503_(3);
            for (int i = 0; i < small; i++) {
                addPeak(peaks, r, centerX, centerY, centerZ, 2 + r.m_188503_(2), 5 + r.m_188503_(6), 0.70);
            }
        }
        return peaks;
    }

    private static void addPeak(List<Peak> peaks, RandomSource r, int centerX, int centerY, int centerZ,
                                int radius, int height, double spread) {
        double angle = r.m_188500_() * Math.PI * 2.0;
        // With a uniform draw in [0, 1), the square root spreads points evenly over the disc.
        // spread is the fraction of the radii used.
        double scale = Math.sqrt(r.m_188500_()) * spread;
        int px = centerX + (int) Math.round(Math.cos(angle) * RX * scale);
        int pz = centerZ + (int) Math.round(Math.sin(angle) * RZ * scale);
        int baseY = cavernFloorAt(px, pz, centerX, centerY, centerZ);
        if (baseY == Integer.MIN_VALUE) baseY = centerY - RY + 2; // outside the ellipsoid's hull
        peaks.add(new Peak(px, pz, radius, height, baseY));
    }

    private static List<Cone> buildCones(RandomSource r, int centerX, int centerY, int centerZ) {
        int count = 8 + r.m_188503_(9);
        List<Cone> cones = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double angle = r.m_188500_() * Math.PI * 2.0;
            double scale = Math.sqrt(r.m_188500_()) * 0.78;
            int px = centerX + (int) Math.round(Math.cos(angle) * RX * scale);
            int pz = centerZ + (int) Math.round(Math.sin(angle) * RZ * scale);
            int ceil = cavernCeilAt(px, pz, centerX, centerY, centerZ);
            // Cones whose centre falls outside the footprint are dropped, so the list can be
            // shorter than count. The angle and scale draws are still consumed.
            if (ceil == Integer.MIN_VALUE) continue;
            cones.add(new Cone(px, pz, 2 + r.m_188503_(3), 6 + r.m_188503_(9), ceil));
        }
        return cones;
    }

    /** Small pockets near the cavern's shell; more of them for the primary cavern. */
    private static List<Pocket> buildPockets(RandomSource r, int centerX, int centerY, int centerZ,
                                             boolean primary) {
        int count = primary ? 8 + r.m_188503_(7) : 4 + r.m_188503_(5);
        List<Pocket> pockets = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Random direction, at 0.9 of the ellipsoid's radii.
            double theta = r.m_188500_() * Math.PI * 2.0;
            // With uniform draws, a uniform cosPhi gives directions spread evenly over the sphere.
            double cosPhi = r.m_188500_() * 2.0 - 1.0;
            double sinPhi = Math.sqrt(Math.max(0, 1.0 - cosPhi * cosPhi));
            double t = 0.90;
            int gx = centerX + (int) Math.round(RX * sinPhi * Math.cos(theta) * t);
            // At t = 0.9, a pocket centre lies at most 16 blocks above or below centerY. Only its
            // columns inside the footprint are processed.
            int gy = centerY + (int) Math.round(RY * cosPhi * t);
            int gz = centerZ + (int) Math.round(RZ * sinPhi * Math.sin(theta) * t);
            pockets.add(new Pocket(gx, gy, gz, 3 + r.m_188503_(4)));
        }
        return pockets;
    }

    private static List<Geode> buildOuterGeodes(RandomSource r, int centerX, int centerY, int centerZ,
                                                boolean primary) {
        int count = primary ? 5 + r.m_188503_(5) : 2 + r.m_188503_(3);
        List<Geode> geodes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double theta = r.m_188500_() * Math.PI * 2.0;
            double cosPhi = r.m_188500_() * 2.0 - 1.0;
            double sinPhi = Math.sqrt(Math.max(0, 1.0 - cosPhi * cosPhi));
            // A factor of at least 1.2 puts every geode centre outside the ellipsoid.
            double t = 1.20 + r.m_188500_() * 0.35;
            int gx = centerX + (int) Math.round(RX * sinPhi * Math.cos(theta) * t);
            int gy = centerY + (int) Math.round(RY * cosPhi * t);
            int gz = centerZ + (int) Math.round(RZ * sinPhi * Math.sin(theta) * t);
            geodes.add(new Geode(gx, gy, gz, 4 + r.m_188503_(3)));
        }
        return geodes;
    }

    // -------------------------------------------------------------------------
    // Misc
    // -------------------------------------------------------------------------

    private static boolean inChunk(ChunkAccess chunk, int x, int z) {
        ChunkPos cp = chunk.m_7697_();
        return x >= cp.m_45604_() && x <= cp.m_45604_() + 15
                && z >= cp.m_45605_() && z <= cp.m_45605_() + 15;
    }

    /** Blocks a pocket may hollow out: overworld base stone plus geode and amethyst blocks. */
    private static boolean isCarveable(BlockState state) {
        if (state.m_204336_(BlockTags.f_13061_)) return true;
        return state.m_60713_(Blocks.f_152597_) || state.m_60713_(Blocks.f_152497_)
                || state.m_60713_(Blocks.f_152490_) || state.m_60713_(Blocks.f_152491_)
                || state.m_60713_(Blocks.f_152492_) || state.m_60713_(Blocks.f_152495_)
                || state.m_60713_(Blocks.f_152494_) || state.m_60713_(Blocks.f_152493_);
    }

    private static boolean isRock(BlockState state) {
        return state.m_204336_(BlockTags.f_13061_);
    }

    private static BlockState growthState(int stage, Direction face) {
        // Any stage other than 0–2, including 3, falls to the default block. The growth's facing
        // is set to face.
        Block block = switch (stage) {
            case 0 -> Blocks.f_152495_;
            case 1 -> Blocks.f_152494_;
            case 2 -> Blocks.f_152493_;
            default -> Blocks.f_152492_;
        };
        return block.m_49966_().m_61124_(AmethystClusterBlock.f_152006_, face);
    }

    private static long hash(int x, int z) {
        // Depends only on (x, z), so every chunk recomputing a column gets the same value.
        long h = (long) x * 0x9E3779B97F4A7C15L ^ (long) z * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return h;
    }

    private AmethystCavernDecoration() {}
}
