/*
 * Generates one lobe of an amethyst cavern as a world-generation structure piece, filling in
 * whichever chunk is being generated. The constructor fixes the lobe centre, the packed centres of
 * all lobes and a seed drawn from the structure random; the tag constructor and the save method
 * carry exactly these values across save and load. For each chunk, the place method rebuilds the
 * full layout of formations, pockets and geodes from that seed alone. It then clips the piece box
 * to the chunk and hands every column to generateColumn. There, a nearest-centre rule between
 * lobes decides which piece carves and decorates each column, while the primary piece also digs a
 * corridor and a boss room to the east.
 */
package com.Torvoza.amethyst_craft.world;

import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.CavernCoreBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Caverna di amestista a forma di ellissoide, unita ad altri lobi. Dentro: stalagmiti e stalattiti di amestista,
 * germogli sparsi e tasche con budding amethyst nelle pareti; fuori: geode. La primaria ha anche un corridoio
 * verso est e la stanza del boss.
 */
public class AmethystCavernPiece extends StructurePiece {

    // Raggi orizzontali/verticali dell'ellissoide di ogni lobo.
    public static final int RX = 32, RY = 18, RZ = 32;
    public static final int CENTER_Y = -8;

    /**
     * Shell thresholds for outer geodes, as fractions f = distance / radius. Above 0.86 is the
     * outer shell, 0.62 to 0.86 the middle one, 0.36 to 0.62 the amethyst layer, and below 0.36 is
     * air. GEODE_BUD_BAND marks the innermost 0.36 to 0.43 slice, where buds may appear. Example:
     * radius 5 and distance 4.5 give f = 0.9, which is outer shell.
     */
    private static final double GEODE_BASALT = 0.86;
    private static final double GEODE_CALCITE = 0.62;
    private static final double GEODE_AMETHYST = 0.36;
    private static final double GEODE_BUD_BAND = 0.07;

    /**
     * Saved tag keys; these must stay as they are, or pieces saved earlier will load with zeroed
     * fields.
     */
    private static final String KEY_CX = "Cx";
    private static final String KEY_CY = "Cy";
    private static final String KEY_CZ = "Cz";
    private static final String KEY_SEED = "CavernSeed";
    private static final String KEY_PRIMARY = "Primary";
    private static final String KEY_LOBES = "Lobes";

    private final BlockPos center;   // centro del lobo di questo pezzo
    private final long seed;
    private final boolean primary;
    /**
     * Flat triples x, y, z, one per lobe centre, including this piece's own. ownsColumn reads only
     * x and z, while coveredByAnyLobe reads all three.
     */
    private final int[] lobes;

    /**
     * The box depends on primary, so a primary piece is given room for the corridor and boss room
     * east of the lobe.
     */
    public AmethystCavernPiece(BlockPos center, int[] lobes, RandomSource random, boolean primary) {
        super(ModStructures.CAVERN_PIECE_TYPE, 0, makeBox(center, primary));
        this.center = center;
        this.lobes = lobes;
        // A single long is drawn here and saved. Every later layout decision comes from it, so all
        // chunks of the piece agree.
        this.seed = random.m_188505_();
        this.primary = primary;
    }

    /**
     * Rebuilds a piece from its saved tag, with the keys mirroring the save method below.
     */
    public AmethystCavernPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(ModStructures.CAVERN_PIECE_TYPE, tag);
        this.center = new BlockPos(tag.m_128451_(KEY_CX), tag.m_128451_(KEY_CY), tag.m_128451_(KEY_CZ));
        this.lobes = tag.m_128465_(KEY_LOBES);
        this.seed = tag.m_128454_(KEY_SEED);
        this.primary = tag.m_128471_(KEY_PRIMARY);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_(KEY_CX, center.m_123341_());
        tag.m_128405_(KEY_CY, center.m_123342_());
        tag.m_128405_(KEY_CZ, center.m_123343_());
        tag.m_128385_(KEY_LOBES, lobes);
        tag.m_128356_(KEY_SEED, seed);
        tag.m_128379_(KEY_PRIMARY, primary);
    }

    /** La primaria si allunga a +X per la stanza del boss. */
    private static BoundingBox makeBox(BlockPos center, boolean primary) {
        // Outer geodes sit up to 1.55 radii from the centre and reach 6 blocks past that, so the
        // box takes them in: 56 blocks out on x and z, 34 up and down.
        int gx = (int) Math.round(RX * 1.55) + 6, gy = (int) Math.round(RY * 1.55) + 6, gz = (int) Math.round(RZ * 1.55) + 6;
        // With RX = 32, gx = round(49.6) + 6 = 56; RY = 18 gives gy = round(27.9) + 6 = 34. The
        // extra 6 equals the largest outer-geode radius.
        int xMin = center.m_123341_() - gx;
        // The primary box reaches cx + 61, covering the mirror wall at cx + 60 plus one block.
        int xMax = center.m_123341_() + (primary ? RX + 29 : gx);
        // The y and z extents are the same for both kinds of piece; only the eastern x edge
        // differs.
        return new BoundingBox(xMin, center.m_123342_() - gy, center.m_123343_() - gz,
                xMax, center.m_123342_() + gy, center.m_123343_() + gz);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos pos) {
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();
        // Layout dal solo seed: ogni chunk ricostruisce le stesse formazioni, tasche e geode.
        RandomSource layout = RandomSource.m_216335_(seed);
        // These four builders share one random in this order, and addPeak's arguments draw before
        // its body does. Reordering calls or changing a draw count moves every formation, so
        // chunks generated before and after such a change would not line up.
        List<Peak> peaks = buildPeaks(layout, cx, cy, cz);
        List<Cone> cones = buildCones(layout, cx, cy, cz);
        List<Pocket> pockets = buildPockets(layout, cx, cy, cz);
        List<Geode> geodes = buildOuterGeodes(layout, cx, cy, cz);

        // Intersecting the piece box with the chunk box means each call writes only the columns of
        // the current chunk.
        BoundingBox b = this.m_73547_();
        int x0 = Math.max(chunkBB.m_162395_(), b.m_162395_());
        int x1 = Math.min(chunkBB.m_162399_(), b.m_162399_());
        int z0 = Math.max(chunkBB.m_162398_(), b.m_162398_());
        int z1 = Math.min(chunkBB.m_162401_(), b.m_162401_());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                generateColumn(level, cursor, chunkBB, x, z, cx, cy, cz, peaks, cones, pockets, geodes);
            }
        }
    }

    /** Genera tutto quello che insiste sulla colonna (x,z): corpo, corridoio, stanza, formazioni, tasche e geode. */
    private void generateColumn(WorldGenLevel level, BlockPos.MutableBlockPos cursor, BoundingBox chunkBB,
                                int x, int z, int cx, int cy, int cz,
                                List<Peak> peaks, List<Cone> cones, List<Pocket> pockets, List<Geode> geodes) {
        boolean owned = ownsColumn(x, z);
        // MIN_VALUE marks a column where this piece carves no lobe body. In that case formations
        // and floor or ceiling growths are skipped.
        int floorY = Integer.MIN_VALUE;
        int ceilY = Integer.MIN_VALUE;

        if (owned) {
            double rem = ellipsoidRem(x, z, cx, cz);
            if (rem > 0) {
                // Worked example: at the centre rem = 1, so dy = 18 and the column runs from cy-18
                // to cy+18. At x offset 16, rem = 0.75 and dy = floor(15.59) = 15.
                int dy = (int) Math.floor(RY * Math.sqrt(rem));
                floorY = cy - dy;
                ceilY = cy + dy;
                carve(level, cursor, x, floorY, ceilY, z);
            }
        }

        // Corridoio 3x3 verso est, fino al muro ovest della stanza (solo primaria).
        if (primary && x >= cx + CORRIDOR_X0 && x <= cx + CORRIDOR_X1 && z >= cz - 1 && z <= cz + 1) {
            // The corridor starts at cx + 28, inside the ellipsoid, so it opens into the cavern.
            // It ends at cx + 43, against the wall opening at cx + 44.
            carve(level, cursor, x, cy - 1, cy + 1, z);
        }

        // Stanza del boss con i suoi muri (solo primaria).
        if (primary && x >= cx + WALL_WEST && x <= cx + WALL_EAST && z >= cz + WALL_Z0 && z <= cz + WALL_Z1) {
            // chunkBB is passed on so that the core block is written only by the chunk that
            // contains it.
            buildBossRoom(level, cursor, chunkBB, x, z, cx, cy, cz);
        }

        // Formations and scattered growths need a carved floor and ceiling, so columns of the
        // corridor or boss room outside the ellipsoid get none.
        if (owned && floorY != Integer.MIN_VALUE) {
            for (Peak peak : peaks) {
                growPeak(level, cursor, x, z, floorY, ceilY, peak);
            }
            for (Cone cone : cones) {
                growCone(level, cursor, x, z, floorY, ceilY, cone);
            }
            scatterGrowth(level, cursor, x, z, floorY, ceilY);
        }
        // Pockets need ownership but no floor. A pocket that pokes past the carved body is still
        // drawn in columns this piece owns, and never in another piece's columns.
        if (owned) {
            for (Pocket pocket : pockets) {
                growPocket(level, cursor, x, z, pocket);
            }
        }
        // Geodes are not filtered by ownership here. growOuterGeode instead skips every block that
        // lies inside any lobe.
        for (Geode geode : geodes) {
            growOuterGeode(level, cursor, x, z, geode);
        }
    }

    /** Svuota la colonna tra y0 e y1, solo dove il blocco è scavabile. */
    private void carve(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int y0, int y1, int z) {
        // Inclusive range from y0 to y1. Blocks that are not carveable, such as ones already air
        // or other modded blocks, are left alone.
        for (int y = y0; y <= y1; y++) {
            cursor.m_122178_(x, y, z);
            if (isCarveable(level.m_8055_(cursor))) {
                // Flag 2 is used for every block write in this piece.
                level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    /**
     * Proprietà Voronoi tra i lobi: tra quelli il cui ellissoide copre la colonna, la colonna appartiene
     * al lobo più vicino, e questo pezzo la genera solo se quel lobo è il suo.
     */
    private boolean ownsColumn(int x, int z) {
        // Among the lobes whose horizontal ellipse covers the column, the nearest centre in
        // squared distance wins. Because the comparison is strict, a tie goes to the lobe listed
        // first.
        int bestDist = Integer.MAX_VALUE;
        int bestLx = 0, bestLz = 0;
        for (int i = 0; i < lobes.length; i += 3) {
            int lx = lobes[i];
            int lz = lobes[i + 2];
            // A lobe whose ellipse does not reach the column cannot claim it, even if its centre
            // is the nearest.
            if (ellipsoidRem(x, z, lx, lz) <= 0) continue;
            int dx = x - lx;
            int dz = z - lz;
            int d = dx * dx + dz * dz;
            if (d < bestDist) {
                bestDist = d;
                bestLx = lx;
                bestLz = lz;
            }
        }
        // The answer is false when no lobe covers the column. Only x and z are compared with this
        // piece's centre. Example: lobes at x = 0 and x = 40 and a column at x = 25 give 625
        // against 225, so the second lobe owns it.
        return bestDist != Integer.MAX_VALUE && bestLx == center.m_123341_() && bestLz == center.m_123343_();
    }

    // =====================================================================
    // Stalagmiti / stalattiti di amestista, tasche e geode
    // =====================================================================

    private record Peak(int x, int z, int radius, int height, int baseY, int splitY) {
    }

    /**
     * ceilY is the lobe ceiling above the cone's centre column, and it is where anchorUp starts.
     */
    private record Cone(int x, int z, int radius, int length, int ceilY) {
    }

    private record Pocket(int x, int y, int z, int radius) {
    }

    private record Geode(int x, int y, int z, int radius) {
    }

    /**
     * Puts one stalagmite at a random point on a disc of spread times the lobe radii. Its base
     * follows the ellipsoid floor beneath that point.
     */
    private void addPeak(List<Peak> peaks, RandomSource rnd, int cx, int cy, int cz,
                         int radius, int height, double spread) {
        double angle = rnd.m_188500_() * Math.PI * 2.0;
        // The square root of a uniform draw spreads points evenly over the disc area instead of
        // crowding them at the centre.
        double scale = Math.sqrt(rnd.m_188500_()) * spread;
        int px = cx + (int) Math.round(Math.cos(angle) * RX * scale);
        int pz = cz + (int) Math.round(Math.sin(angle) * RZ * scale);
        int baseY = cavernFloorAt(px, pz, cx, cy, cz);
        // This is a fallback for a centre outside the horizontal ellipse: two blocks above the
        // lowest point of the lobe.
        if (baseY == Integer.MIN_VALUE) baseY = cy - RY + 2;
        // I 2/3 inferiori sono amestista profonda, il terzo superiore amestista pura.
        int splitY = baseY + (int) Math.round(height * 2.0 / 3.0);
        // Example: baseY = 0 and height 15 give splitY = 10, so deep amethyst runs from 0 to 9 and
        // pure amethyst from 10 up.
        peaks.add(new Peak(px, pz, radius, height, baseY, splitY));
    }

    private List<Peak> buildPeaks(RandomSource rnd, int cx, int cy, int cz) {
        List<Peak> peaks = new ArrayList<>();
        if (primary) {
            // nextInt(n) yields 0 to n-1, so the big stalagmite has radius 4 or 5 and height 14 to
            // 20, within 0.42 of the radii. The small ones follow, numbering 4 to 7.
            addPeak(peaks, rnd, cx, cy, cz, 4 + rnd.m_188503_(2), 14 + rnd.m_188503_(7), 0.42); // la stalagmite grande
            int small = 4 + rnd.m_188503_(4);
            for (int i = 0; i < small; i++) {
                addPeak(peaks, rnd, cx, cy, cz, 2 + rnd.m_188503_(2), 6 + rnd.m_188503_(7), 0.72);
            }
        } else {
            // Non-primary lobes get 2 to 4 small stalagmites, with height 5 to 10.
            int small = 2 + rnd.m_188503_(3);
            for (int i = 0; i < small; i++) {
                addPeak(peaks, rnd, cx, cy, cz, 2 + rnd.m_188503_(2), 5 + rnd.m_188503_(6), 0.70);
            }
        }
        return peaks;
    }

    private List<Cone> buildCones(RandomSource rnd, int cx, int cy, int cz) {
        // This makes 8 to 16 attempts. An attempt whose centre falls outside the ellipse is
        // dropped before its size draws, which shifts the draws for every later cone.
        int count = 8 + rnd.m_188503_(9);
        List<Cone> cones = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double angle = rnd.m_188500_() * Math.PI * 2.0;
            double scale = Math.sqrt(rnd.m_188500_()) * 0.78;
            int px = cx + (int) Math.round(Math.cos(angle) * RX * scale);
            int pz = cz + (int) Math.round(Math.sin(angle) * RZ * scale);
            int ceil = cavernCeilAt(px, pz, cx, cy, cz);
            if (ceil == Integer.MIN_VALUE) continue;
            cones.add(new Cone(px, pz, 2 + rnd.m_188503_(3), 6 + rnd.m_188503_(9), ceil));
        }
        return cones;
    }

    private List<Pocket> buildPockets(RandomSource rnd, int cx, int cy, int cz) {
        // Primary lobes get 8 to 14 pockets and the others 4 to 8, each with radius 3 to 6.
        int count = primary ? 8 + rnd.m_188503_(7) : 4 + rnd.m_188503_(5);
        List<Pocket> pockets = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double theta = rnd.m_188500_() * Math.PI * 2.0;
            // A uniform cosine of the polar angle, combined with a uniform azimuth, gives
            // directions spread evenly over the sphere.
            double cosPhi = rnd.m_188500_() * 2.0 - 1.0;
            double sinPhi = Math.sqrt(Math.max(0.0, 1.0 - cosPhi * cosPhi));
            double t = 0.90; // appena dentro la parete della caverna
            int gx = cx + (int) Math.round(RX * sinPhi * Math.cos(theta) * t);
            int gy = cy + (int) Math.round(RY * cosPhi * t);
            int gz = cz + (int) Math.round(RZ * sinPhi * Math.sin(theta) * t);
            pockets.add(new Pocket(gx, gy, gz, 3 + rnd.m_188503_(4)));
        }
        return pockets;
    }


    private List<Geode> buildOuterGeodes(RandomSource rnd, int cx, int cy, int cz) {
        // Primary lobes get 5 to 9 outer geodes and the others 2 to 4, each with radius 4 to 6.
        int count = primary ? 5 + rnd.m_188503_(5) : 2 + rnd.m_188503_(3);
        List<Geode> geodes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double theta = rnd.m_188500_() * Math.PI * 2.0;
            double cosPhi = rnd.m_188500_() * 2.0 - 1.0;
            double sinPhi = Math.sqrt(Math.max(0.0, 1.0 - cosPhi * cosPhi));
            // The distance factor ranges from 1.20 to 1.55 radii, which matches the 1.55 that
            // makeBox allows for.
            double t = 1.20 + rnd.m_188500_() * 0.35; // fuori dall'ellissoide della caverna
            int gx = cx + (int) Math.round(RX * sinPhi * Math.cos(theta) * t);
            int gy = cy + (int) Math.round(RY * cosPhi * t);
            int gz = cz + (int) Math.round(RZ * sinPhi * Math.sin(theta) * t);
            geodes.add(new Geode(gx, gy, gz, 4 + rnd.m_188503_(3)));
        }
        return geodes;
    }

    /** Stalagmite: cresce dal pavimento verso l'alto, ampio alla base e più sottile in punta. */
    private void growPeak(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int z, int floorY, int ceilY, Peak peak) {
        double dx = x - peak.x();
        double dz = z - peak.z();
        double r = Math.sqrt(dx * dx + dz * dz);
        // Columns outside the peak's circle are skipped. Inside it, the height falls off linearly:
        // radius 4, height 16 and r = 2 give 8 blocks.
        if (r > peak.radius()) return;

        int colHeight = (int) Math.round(peak.height() * (1.0 - r / peak.radius()));
        if (colHeight <= 0) return;

        // The search starts at the higher of the carved floor and two below the planned base.
        // anchorDown then looks for rock beneath, up to nine levels down.
        int base = anchorDown(level, cursor, x, Math.max(floorY, peak.baseY() - 2), z);
        if (base == Integer.MIN_VALUE) return;

        // The top is kept one block under the ceiling, so a stalagmite never seals the column.
        int top = Math.min(base + colHeight, ceilY - 1);
        BlockState pure = ModBlocks.PURE_AMETHYST.get().m_49966_();
        BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();

        for (int y = base; y <= top; y++) {
            cursor.m_122178_(x, y, z);
            BlockState existing = level.m_8055_(cursor);
            // Only air or rock is replaced, so blocks already placed that are neither stay as they
            // are.
            if (existing.m_60795_() || isRock(existing)) {
                level.m_7731_(cursor, y >= peak.splitY() ? pure : deep, 2);
            }
        }
    }

    /** Stalattite: scende dal soffitto, ampia in cima e più sottile in punta. */
    private void growCone(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int z, int floorY, int ceilY, Cone cone) {
        double dx = x - cone.x();
        double dz = z - cone.z();
        double r = Math.sqrt(dx * dx + dz * dz);
        if (r > cone.radius()) return;

        int colLength = (int) Math.round(cone.length() * (1.0 - r / cone.radius()));
        if (colLength <= 0) return;

        // The search starts from the lower of the cone's ceiling and this column's ceiling, then
        // climbs to find rock above.
        int top = anchorUp(level, cursor, x, Math.min(cone.ceilY(), ceilY), z);
        if (top == Integer.MIN_VALUE) return;

        // The bottom stays at least one block above the floor.
        int bottom = Math.max(top - colLength, floorY + 1);
        // Blocks at or above splitY are deep amethyst. Example: top 20 and length 9 give splitY
        // 17, so 17 to 20 are deep and the rest are pure.
        int splitY = top - (int) Math.round(cone.length() / 3.0);
        BlockState pure = ModBlocks.PURE_AMETHYST.get().m_49966_();
        BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();

        for (int y = bottom; y <= top; y++) {
            cursor.m_122178_(x, y, z);
            if (level.m_8055_(cursor).m_60795_()) {
                // Only air is filled, so stalactites never cut into rock or into earlier
                // formations.
                level.m_7731_(cursor, y >= splitY ? deep : pure, 2);
            }
        }
    }

    /** Germogli sparsi su pavimento e soffitto, decisi dall'hash della colonna. */
    private void scatterGrowth(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int z, int floorY, int ceilY) {
        long h = hash(x, z);
        // Roughly one column in 16 gets a floor growth, and its stage comes from bits above bit 5
        // of the same hash.
        if (Math.floorMod(h, 16) == 0) {
            placeGrowth(level, cursor, x, floorY - 1, floorY, z, Direction.UP, Math.floorMod(h >>> 5, 4));
        }
        // Roughly one column in 24 gets a ceiling growth. h mod 16 == 0 needs an even h and h mod
        // 24 == 11 needs an odd one, so no column gets both.
        if (Math.floorMod(h, 24) == 11) {
            placeGrowth(level, cursor, x, ceilY + 1, ceilY, z, Direction.DOWN, Math.floorMod(h >>> 9, 4));
        }
    }

    private void placeGrowth(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int rockY, int airY, int z,
                             Direction face, int stage) {
        cursor.m_122178_(x, rockY, z);
        // A growth needs rock behind it. That rock is replaced even when the growth slot turns out
        // not to be air.
        if (!isRock(level, cursor)) return;
        level.m_7731_(cursor, Blocks.f_152491_.m_49966_(), 2);
        cursor.m_122178_(x, airY, z);
        if (!level.m_8055_(cursor).m_60795_()) return;
        // The growth faces away from the rock: UP on a floor, DOWN on a ceiling.
        level.m_7731_(cursor, growthState(stage, face), 2);
    }

    /** Tasca sferica: guscio d'ametista intorno all'aria centrale, ~1/8 del guscio è budding amethyst. */
    private void growPocket(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int z, Pocket pocket) {
        int pr = pocket.radius();
        int ddx = x - pocket.x();
        int ddz = z - pocket.z();
        // A square bound check comes first, cheaply, then the exact circle test in the horizontal
        // plane.
        if (Math.abs(ddx) > pr || Math.abs(ddz) > pr) return;
        int planeSq = ddx * ddx + ddz * ddz;
        if (planeSq > pr * pr) return;

        // The pocket's coordinates are mixed into the hash, so two pockets crossing the same
        // column pick different buds.
        long h = hash(x * 31 + pocket.y(), z * 17 - pocket.x());
        for (int y = pocket.y() - pr; y <= pocket.y() + pr; y++) {
            int dy = y - pocket.y();
            double dist = Math.sqrt(planeSq + (double) dy * dy);
            if (dist > pr) continue;
            cursor.m_122178_(x, y, z);
            // The shell is the outer 1.5 blocks of the sphere. Shell blocks replace rock only, and
            // the inner blocks are carved only where carveable.
            if (dist >= pr - 1.5) {
                if (isRock(level, cursor)) {
                    // The window of bits is chosen by y & 15. Three zero bits occur with a chance
                    // of one in eight, which gives the share noted above.
                    boolean bud = ((h >>> (y & 15)) & 7L) == 0L;
                    level.m_7731_(cursor, bud ? Blocks.f_152491_.m_49966_() : Blocks.f_152490_.m_49966_(), 2);
                    if (bud) placeBudInward(level, cursor, x, y, z, pocket);
                }
            } else if (isCarveable(level.m_8055_(cursor))) {
                level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    /** Piazza un germoglio accanto al blocco della parete, dal lato del centro della tasca e rivolto verso di esso. */
    private void placeBudInward(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int y, int z, Pocket pocket) {
        int dx = pocket.x() - x;
        int dy = pocket.y() - y;
        int dz = pocket.z() - z;
        int ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        int gx = x, gy = y, gz = z;
        Direction face;
        // The step goes one block along the dominant axis toward the pocket centre, with ties
        // going to x and then y. Example: dx = 3, dy = -1, dz = 2 steps east and faces EAST.
        if (ax >= ay && ax >= az) {
            gx += Integer.signum(dx);
            face = dx > 0 ? Direction.EAST : Direction.WEST;
        } else if (ay >= az) {
            gy += Integer.signum(dy);
            face = dy > 0 ? Direction.UP : Direction.DOWN;
        } else {
            gz += Integer.signum(dz);
            face = dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        cursor.m_122178_(gx, gy, gz);
        // A bud is placed only into air. Its stage comes from a hash of the target block, so it
        // does not depend on the shell bits.
        if (!level.m_8055_(cursor).m_60795_()) return;
        long h = hash(gx * 7 + gy, gz * 3 - gx);
        level.m_7731_(cursor, growthState(Math.floorMod(h, 4), face), 2);
    }

    // =====================================================================
    // Geode: gusci concentrici fuori dai lobi
    // =====================================================================

    private void growOuterGeode(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int z, Geode geode) {
        int gr = geode.radius();
        int ddx = x - geode.x();
        int ddz = z - geode.z();
        // The same square-then-circle test as for pockets, using the geode's radius.
        if (Math.abs(ddx) > gr || Math.abs(ddz) > gr) return;
        int planeSq = ddx * ddx + ddz * ddz;
        if (planeSq > gr * gr) return;

        long h = hash(x * 13 + geode.y(), z * 29 - geode.x());
        for (int y = geode.y() - gr; y <= geode.y() + gr; y++) {
            int dy = y - geode.y();
            double dist = Math.sqrt(planeSq + (double) dy * dy);
            if (dist > gr) continue;
            // The test is fully three-dimensional against every lobe, so a geode that overlaps a
            // lobe leaves that part to the cavern.
            if (coveredByAnyLobe(x, y, z)) continue; // dentro un lobo prosegue la caverna, non il geode
            cursor.m_122178_(x, y, z);
            // Only rock is turned into geode layers, including the air core, so caves and
            // formations that are already there stay as they are.
            if (!isRock(level, cursor)) continue;

            double f = dist / gr;
            if (f > GEODE_BASALT) {
                level.m_7731_(cursor, Blocks.f_152597_.m_49966_(), 2);
            } else if (f > GEODE_CALCITE) {
                level.m_7731_(cursor, Blocks.f_152497_.m_49966_(), 2);
            } else if (f > GEODE_AMETHYST) {
                // Buds appear only in the innermost slice of the amethyst layer, where the hash
                // bits allow them: about one block in eight of that slice.
                boolean innermost = f < GEODE_AMETHYST + GEODE_BUD_BAND;
                boolean bud = innermost && ((h >>> (y & 15)) & 7L) == 0L;
                level.m_7731_(cursor, bud ? Blocks.f_152491_.m_49966_() : Blocks.f_152490_.m_49966_(), 2);
            } else {
                level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    // =====================================================================
    // Stanza del boss (solo primaria, a +X)
    // =====================================================================

    private static final int CORRIDOR_X0 = 28, CORRIDOR_X1 = 43;
    /**
     * Room interior, relative to the lobe centre: x 45 to 58, y -4 to 4, z -7 to 7. That is 14 by
     * 9 by 15 blocks, with the west wall at 44 and the mirror wall at 60.
     */
    private static final int ROOM_X0 = 45, ROOM_X1 = 58;
    private static final int ROOM_Y0 = -4, ROOM_Y1 = 4;
    private static final int ROOM_Z0 = -7, ROOM_Z1 = 7;
    private static final int WALL_WEST = 44, WALL_EAST = 60;
    /**
     * The pure-amethyst wall stands at x 59, just inside the mirror wall and one block past the
     * room interior.
     */
    private static final int PURE_WALL_X = WALL_EAST - 1;
    /**
     * The wall band reaches one block past the room on each z side. generateColumn uses it to
     * choose which columns enter buildBossRoom.
     */
    private static final int WALL_Z0 = ROOM_Z0 - 1, WALL_Z1 = ROOM_Z1 + 1;
    /**
     * This is one block below ROOM_Y0. Floor growths replace rock here and grow into the lowest
     * row of the room.
     */
    private static final int FLOOR_Y = -5;                        // strato di roccia sotto la stanza, relativo al centro
    /**
     * The core sits under the east end of the room, one block below the floor layer, on the centre
     * line in z.
     */
    private static final int CORE_DX = 58, CORE_DY = -6;          // offset del blocco del core rispetto al centro

    private void buildBossRoom(WorldGenLevel level, BlockPos.MutableBlockPos cursor, BoundingBox chunkBB,
                               int x, int z, int cx, int cy, int cz) {
        int relX = x - cx;
        int relZ = z - cz;

        // The room interior is carved only where the blocks are carveable.
        if (relX >= ROOM_X0 && relX <= ROOM_X1 && relZ >= ROOM_Z0 && relZ <= ROOM_Z1) {
            carve(level, cursor, x, cy + ROOM_Y0, cy + ROOM_Y1, z);
        }
        // Apertura 3x3 nel muro ovest verso il corridoio.
        if (relX == WALL_WEST && relZ >= -1 && relZ <= 1) {
            carve(level, cursor, x, cy - 1, cy + 1, z);
        }

        if (relX == WALL_EAST && relZ >= ROOM_Z0 && relZ <= ROOM_Z1) {
            // The mirror blocks face WEST, toward the room, and they replace only rock positions
            // in the room's y and z range.
            BlockState mirror = ModBlocks.aimedMirror(Direction.WEST);
            for (int ry = ROOM_Y0; ry <= ROOM_Y1; ry++) setIfRock(level, cursor, x, cy + ry, z, mirror);
        }
        if (relX == PURE_WALL_X && relZ >= ROOM_Z0 && relZ <= ROOM_Z1) {
            BlockState pure = ModBlocks.PURE_AMETHYST.get().m_49966_();
            for (int ry = ROOM_Y0; ry <= ROOM_Y1; ry++) setIfRock(level, cursor, x, cy + ry, z, pure);
        }

        // Roughly one floor column in 6 gets a growth, using hash inputs different from those of
        // the cavern scatter.
        if (relX >= ROOM_X0 && relX <= ROOM_X1 && relZ >= ROOM_Z0 && relZ <= ROOM_Z1) {
            long h = hash(x * 3 + 1, z * 5 - 1);
            if (Math.floorMod(h, 6) == 0) {
                placeGrowth(level, cursor, x, cy + FLOOR_Y, cy + FLOOR_Y + 1, z, Direction.UP, Math.floorMod(h >>> 7, 4));
            }
        }

        BlockPos core = new BlockPos(cx + CORE_DX, cy + CORE_DY, cz);
        // The column check makes sure the core is written once per column pass. The chunkBB check
        // leaves it to the chunk that contains the block.
        if (x == core.m_123341_() && z == core.m_123343_() && chunkBB.m_71051_(core)) {
            level.m_7731_(core, ModBlocks.CAVERN_CORE.get().m_49966_(), 2);
            // The core receives three boxes, each as min x, y, z followed by max x, y, z, plus the
            // facing of the mirrors.
            if (level.m_7702_(core) instanceof CavernCoreBlockEntity be) {
                // Volumi passati al core: interno della stanza, muro a specchio, muro di amestista pura.
                be.setup(new int[]{cx + ROOM_X0, cy + ROOM_Y0, cz + ROOM_Z0, cx + ROOM_X1, cy + ROOM_Y1, cz + ROOM_Z1},
                        new int[]{cx + WALL_EAST, cy + ROOM_Y0, cz + ROOM_Z0, cx + WALL_EAST, cy + ROOM_Y1, cz + ROOM_Z1},
                        new int[]{cx + PURE_WALL_X, cy + ROOM_Y0, cz + ROOM_Z0, cx + PURE_WALL_X, cy + ROOM_Y1, cz + ROOM_Z1},
                        Direction.WEST);
            }
        }
    }

    /**
     * Writes the state only when the target is rock, so carved space and other blocks stay as they
     * are.
     */
    private void setIfRock(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int y, int z, BlockState state) {
        cursor.m_122178_(x, y, z);
        if (isRock(level, cursor)) level.m_7731_(cursor, state, 2);
    }

    // =====================================================================
    // Geometria
    // =====================================================================

    private boolean coveredByAnyLobe(int x, int y, int z) {
        // Unlike ownsColumn, this also uses each lobe's y centre, so it works in three dimensions.
        for (int i = 0; i < lobes.length; i += 3) {
            if (insideEllipsoid(lobes[i], lobes[i + 1], lobes[i + 2], x, y, z)) return true;
        }
        return false;
    }

    /**
     * The boundary is inclusive: a block with a normalised squared distance of exactly 1 counts as
     * inside.
     */
    private static boolean insideEllipsoid(int lx, int ly, int lz, int x, int y, int z) {
        double nx = (x - lx) / (double) RX;
        double ny = (y - ly) / (double) RY;
        double nz = (z - lz) / (double) RZ;
        return nx * nx + ny * ny + nz * nz <= 1.0;
    }

    /** Quanti passi si cerca la roccia a cui ancorare una formazione. */
    private static final int MAX_ANCHOR_SCAN = 8;

    /** Scende da y finché sotto c'è roccia; MIN_VALUE se non la trova. */
    private int anchorDown(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int y, int z) {
        // The loop runs i from 0 to 8, which makes nine probes. Example: start 10 with rock at 7
        // checks below 10, then 9, then 8, and returns 8.
        int probe = y;
        for (int i = 0; i <= MAX_ANCHOR_SCAN; i++) {
            cursor.m_122178_(x, probe - 1, z);
            if (isRock(level, cursor)) {
                return probe;
            }
            probe--;
        }
        return Integer.MIN_VALUE;
    }

    /** Sale da y finché sopra c'è roccia; MIN_VALUE se non la trova. */
    private int anchorUp(WorldGenLevel level, BlockPos.MutableBlockPos cursor, int x, int y, int z) {
        // This mirrors anchorDown upward, returning the first level whose block above is rock.
        int probe = y;
        for (int i = 0; i <= MAX_ANCHOR_SCAN; i++) {
            cursor.m_122178_(x, probe + 1, z);
            if (isRock(level, cursor)) {
                return probe;
            }
            probe++;
        }
        return Integer.MIN_VALUE;
    }

    /** Quota del pavimento dell'ellissoide nella colonna (x,z), MIN_VALUE se la colonna è fuori. */
    private int cavernFloorAt(int x, int z, int cx, int cy, int cz) {
        // This is the same floor formula generateColumn carves with, so peak bases line up with
        // the carved floor.
        double rem = ellipsoidRem(x, z, cx, cz);
        if (rem <= 0) return Integer.MIN_VALUE;
        return cy - (int) Math.floor(RY * Math.sqrt(rem));
    }

    /**
     * This is the ceiling counterpart used for cones, so they start at the carved roof.
     */
    private int cavernCeilAt(int x, int z, int cx, int cy, int cz) {
        double rem = ellipsoidRem(x, z, cx, cz);
        if (rem <= 0) return Integer.MIN_VALUE;
        return cy + (int) Math.floor(RY * Math.sqrt(rem));
    }

    /**
     * The value is positive strictly inside the horizontal ellipse and 0 on its rim. Callers treat
     * 0 or less as outside and use sqrt(rem) to scale RY.
     */
    private static double ellipsoidRem(int x, int z, int cx, int cz) {
        double nx = (x - cx) / (double) RX;
        double nz = (z - cz) / (double) RZ;
        return 1.0 - nx * nx - nz * nz;
    }

    /**
     * Stages 0 to 3 select one of four cluster blocks, and any other value falls to the default
     * case. The chosen facing is set on the result.
     */
    private static BlockState growthState(int stage, Direction face) {
        Block cluster = switch (stage) {
            case 0 -> Blocks.f_152495_;
            case 1 -> Blocks.f_152494_;
            case 2 -> Blocks.f_152493_;
            default -> Blocks.f_152492_;
        };
        return cluster.m_49966_().m_61124_(AmethystClusterBlock.f_152006_, face);
    }

    /** Roccia di base o blocchi di geode/ametista: si possono scavare. */
    private static boolean isCarveable(BlockState state) {
        // Besides the rock tag, the eight listed blocks are also carveable. That lets overlapping
        // lobes and the boss room cut through geode and growth blocks placed by other pieces.
        if (state.m_204336_(BlockTags.f_13061_)) return true;
        return state.m_60713_(Blocks.f_152597_) || state.m_60713_(Blocks.f_152497_)
                || state.m_60713_(Blocks.f_152490_) || state.m_60713_(Blocks.f_152491_)
                || state.m_60713_(Blocks.f_152492_) || state.m_60713_(Blocks.f_152495_)
                || state.m_60713_(Blocks.f_152494_) || state.m_60713_(Blocks.f_152493_);
    }

    private static boolean isRock(WorldGenLevel level, BlockPos pos) {
        return isRock(level.m_8055_(pos));
    }

    /**
     * This is the only rock test the piece uses: membership in one block tag.
     */
    private static boolean isRock(BlockState state) {
        return state.m_204336_(BlockTags.f_13061_);
    }

    /**
     * A deterministic 64-bit mix of the column coordinates. Every chunk and every run draw the
     * same decorations, and callers read separate bit windows of the result for independent
     * choices.
     */
    private static long hash(int x, int z) {
        long h = (long) x * 0x9E3779B97F4A7C15L ^ (long) z * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return h;
    }
}
