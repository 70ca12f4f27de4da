package com.Torvoza.amethyst_craft.world;

import com.Torvoza.amethyst_craft.world.biome.ModBiomes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Shared geometry of the Amethyst Caverns: the cell grid, the per-cell site lookup and the
 * deep-band rules.
 */
public final class AmethystCavernLayout {
    /** Cavern cell size in chunks. */
    public static final int CELL_CHUNKS = 6;
    /**
     * 96 blocks, so cell offsets below run 0..95.
     */
    private static final int CELL_BLOCKS = CELL_CHUNKS * 16;

    /** Coarse sample stride for locating the site inside a cell. */
    private static final int SCAN_STEP = 16;

    /** Fraction of cells carrying a boss room (position mixed): 1 in 12. */
    private static final int BOSS_ROOM_ONE_IN = 12;

    /** Cavern band centre as a depth fraction, used by {@link #centerY}. */
    private static final double BAND_CENTER_DEPTH = 0.55;

    /** Bounds the cavern centre Y is clamped to. */
    public static final int CENTER_Y_MIN = -40;
    public static final int CENTER_Y_MAX = 24;

    /** Horizontal radius of the lobe. */
    public static final int RX = 32;

    /** Vertical radius of the lobe. */
    public static final int RY = 18;

    private static final int FOOTPRINT = 40;

    /** Corridor x-span relative to the site. */
    public static final int CORRIDOR_X0 = 28;
    public static final int CORRIDOR_X1 = 43;

    /** Where the boss room is placed relative to the site (same as the piece's own offsets). */
    public static final int BOSS_DX = 63;
    public static final int BOSS_DZ = -10;

    public static final int REACH_WEST = 40;
    public static final int REACH_Z = 40;
    public static final int REACH_EAST = 43;

    /**
     * One cavern site: its centre and whether its cell carries a boss room.
     */
    public record Site(int x, int y, int z, boolean bossRoom) {
        /**
         * Arithmetic shift floors negatives too: x = -1 gives chunk -1, not 0.
         */
        public int chunkX() { return x >> 4; }
        public int chunkZ() { return z >> 4; }

    }

    /** Cached marker for cells that hold no site. */
    private static final Site NONE = new Site(Integer.MIN_VALUE, 0, 0, false);

    /**
     * Per-owner site cache: concurrent inside, weakly keyed by owner so it goes away with it.
     */
    private static final Map<Object, ConcurrentHashMap<Long, Site>> CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Per-owner cache size at which it is cleared. */
    private static final int CACHE_LIMIT = 4_096;

    /**
     * 36 sample points (offsets 8, 24 … 88 on both axes), built once at class load and shared
     * read-only.
     */
    private static final int[] SCAN = scanOrder();

    private AmethystCavernLayout() {}

    /** The cell containing a chunk, floor division so negatives tile without a gap at zero. */
    public static int cellOf(int chunkCoord) { return Math.floorDiv(chunkCoord, CELL_CHUNKS); }

    /** The cell containing a block column. */
    public static int cellOfBlock(int blockCoord) { return Math.floorDiv(blockCoord, CELL_BLOCKS); }

    /**
     * The Y the cavern centres on at an XZ, derived from the depth density function and clamped to
     * {@link #CENTER_Y_MIN}..{@link #CENTER_Y_MAX}.
     */
    public static int centerY(DensityFunction depth, int x, int z) {
        // The density is sampled at y = 0, so the centre depends only on the column.
        double slider = depth.m_207386_(new DensityFunction.SinglePointContext(x, 0, z)) - 1.0;
        // Example: a density of 0.5 gives slider -0.5 and round(128 * 0.45 - 64) = -6. A density
        // of 1.0 gives 58, which the clamp cuts to 24.
        int y = (int) Math.round(128.0 * (1.5 + slider - BAND_CENTER_DEPTH) - 64.0);
        return Mth.m_14045_(y, CENTER_Y_MIN, CENTER_Y_MAX);
    }

    /** The site of a cell, or null when no scanned column of the cell is cavern biome. */
    public static Site siteOf(Object owner, int cellX, int cellZ, DensityFunction depth, BiomeProbe probe) {
        ConcurrentHashMap<Long, Site> cache;
        // Holds the outer map's own lock so lookup and insert of a new owner's map happen as one
        // step; WeakHashMap itself has no thread safety.
        synchronized (CACHE) {
            cache = CACHE.computeIfAbsent(owner, k -> new ConcurrentHashMap<>());
        }
        // Wholesale clear instead of eviction; a lost entry is simply recomputed to the same
        // value.
        if (cache.size() > CACHE_LIMIT) cache.clear();
        // cellX fills the high 32 bits and cellZ the low 32. The mask stops a negative cellZ from
        // sign-extending over the cellX half: cellZ = -1 adds only 0xFFFFFFFF.
        long key = (((long) cellX) << 32) ^ (cellZ & 0xFFFFFFFFL);
        Site hit = cache.get(key);
        // ConcurrentHashMap cannot hold null, so cells without a site are cached as NONE and a
        // repeat miss costs no probes.
        if (hit != null) return hit == NONE ? null : hit;
        Site site = locate(cellX, cellZ, depth, probe);
        cache.put(key, site == null ? NONE : site);
        return site;
    }

    private static Site locate(int cellX, int cellZ, DensityFunction depth, BiomeProbe probe) {
        int baseX = cellX * CELL_BLOCKS;
        int baseZ = cellZ * CELL_BLOCKS;
        // 1-in-12, position-mixed, constant per cell.
        boolean boss = Math.floorMod(mix(cellX, cellZ, 0x27D4EB2F165667C5L), BOSS_ROOM_ONE_IN) == 0;
        // First try a hashed column anywhere in the cell, then fall back to the centre-first scan.
        long h = mix(cellX, cellZ, 0x5DEECE66DL);
        // The shifts are unsigned, so floorMod yields 0..95. x and z draw from different bit
        // ranges of the same hash.
        int ox = baseX + Math.floorMod(h >>> 8, CELL_BLOCKS);
        int oz = baseZ + Math.floorMod(h >>> 32, CELL_BLOCKS);
        // The hashed try comes first, so an accepted site is usually off the cell centre.
        if (isCavern(probe, depth, ox, oz)) return site(ox, oz, depth, boss);
        // Walks {x, z} pairs. The first cavern column in centre-first order wins, so results are
        // deterministic per cell.
        for (int i = 0; i + 1 < SCAN.length; i += 2) {
            int x = baseX + SCAN[i];
            int z = baseZ + SCAN[i + 1];
            if (isCavern(probe, depth, x, z)) return site(x, z, depth, boss);
        }
        return null;
    }

    private static Site site(int x, int z, DensityFunction depth, boolean boss) {
        return new Site(x, centerY(depth, x, z), z, boss);
    }

    /** The biome lookup the cavern cells are decided by. */
    @FunctionalInterface
    public interface BiomeProbe { Holder<Biome> at(int x, int y, int z); }

    /**
     * The biome is tested at that column's own centre Y, the same height the site would get.
     */
    private static boolean isCavern(BiomeProbe probe, DensityFunction depth, int x, int z) {
        return probe.at(x, centerY(depth, x, z), z)
                .m_203565_(ModBiomes.AMETHYST_CAVERN);
    }

    /** A lobe stored flat as {cx, cy, cz}. */
    public static int[] lobesFlat(Site site) {
        // A new array on every call; callers may modify it.
        return new int[]{site.x(), site.y(), site.z()};
    }

    private static final int DEEP_BAND_MIN = 3;
    private static final int DEEP_BAND_MAX = 8;

    /** Thickness of the deep band: half the vertical radius, clamped to 3..8. */
    public static int deepBand(int radiusY) {
        // Example: radiusY 18 gives 19 / 2 = 9, clamped to 8. radiusY 4 gives 2, raised to 3.
        return Math.max(DEEP_BAND_MIN, Math.min(DEEP_BAND_MAX, (radiusY + 1) / 2));
    }

    /** Whether a Y lies outside the band between lowY and highY. */
    public static boolean layerDeep(int y, int lowY, int highY) {
        return y < lowY || y > highY;
    }

    /**
     * {@code layerDeep} measured from the end the feature is rooted at; the opposite end only counts
     * when {@code farReached}.
     */
    public static boolean layerDeep(int y, int lowY, int highY, boolean rootedAtFloor, boolean farReached) {
        // With rootedAtFloor, only y below lowY counts unless farReached also lets y above highY
        // count; the other branch mirrors this.
        return rootedAtFloor ? (y < lowY || (farReached && y > highY))
                             : (y > highY || (farReached && y < lowY));
    }

    /** The deep band's lower edge, measured from the floor. */
    public static int deepLowY(int centerY, int radiusY) {
        // Example: centre 0, radiusY 18 gives -18 + 8 = -10. The matching deepHighY is 10.
        return centerY - radiusY + deepBand(radiusY);
    }

    /** The deep band's upper edge, measured from the ceiling. */
    public static int deepHighY(int centerY, int radiusY) {
        return centerY + radiusY - deepBand(radiusY);
    }

    /** Sparse XZ sample offsets inside a cell, sorted centre first, stored flat as {x, z} pairs. */
    private static int[] scanOrder() {
        int half = CELL_BLOCKS / 2;
        List<int[]> pts = new ArrayList<>();
        int start = SCAN_STEP / 2;
        for (int oz = start; oz < CELL_BLOCKS; oz += SCAN_STEP) {
            for (int ox = start; ox < CELL_BLOCKS; ox += SCAN_STEP) pts.add(new int[]{ox, oz});
        }
        // The centre is 48. The four points at (40|56, 40|56) come first with squared distance
        // 128. List.sort is stable, so ties keep row order.
        pts.sort(Comparator.comparingInt(p ->
                (p[0] - half) * (p[0] - half) + (p[1] - half) * (p[1] - half)));
        int[] flat = new int[pts.size() * 2];
        for (int i = 0; i < pts.size(); i++) {
            flat[i * 2] = pts.get(i)[0];
            flat[i * 2 + 1] = pts.get(i)[1];
        }
        return flat;
    }

    /** splitmix64-style hash of a coordinate pair and a salt. */
    static long mix(long x, long z, long salt) {
        // Long multiplication wraps by design. Any change here moves every site, boss room and
        // chamber, since AmethystCavityNet uses this hash too.
        long h = x * 0x9E3779B97F4A7C15L;
        h ^= z * 0xC2B2AE3D27D4EB4FL;
        h ^= salt;
        h ^= h >>> 30;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 27;
        h *= 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return h;
    }
}
