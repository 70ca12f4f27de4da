package com.Torvoza.amethyst_craft.world;

import com.Torvoza.amethyst_craft.world.biome.ModBiomes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Small deterministic chambers, one per anchor chunk at most, each with an optional vein of balls
 * walking away from it. Everything is derived from the anchor coordinates, the depth function and
 * the biome probe, so the cache changes the cost, never the result.
 */
final class AmethystCavityNet {

    /** Percent of anchors that carry a chamber at all. */
    private static final int CHAMBER_CHANCE = 92;

    /** Chamber radii: minimum plus a hashed span. */
    private static final int RX_MIN = 7;
    /**
     * Resulting ranges: rx 7..13, ry 5..8.
     */
    private static final int RX_SPAN = 7;
    private static final int RY_MIN = 5;
    private static final int RY_SPAN = 4;

    /** Balls in a vein. */
    private static final int VEIN_LEN = 11;

    /** Base radius of a vein ball. */
    private static final double VEIN_RADIUS = 2.8;

    /** Vertical offsets tried around the guessed height, nearest first. */
    private static final int[] Y_OFFSETS = {0, 8, -8, 16, -16, 24, -24, 32, -32, 40, -40, 48, -48};

    static final int MAX_REACH = 15;

    static final int ANCHOR_RADIUS = 1;

    /**
     * A salt distinct from the layout's keeps chambers uncorrelated with cavern sites and boss
     * rooms.
     */
    private static final long SALT = 3178200402360005841L;

    /**
     * seed is the full anchor hash. veinOf reads its high bits, so the vein is fixed by the
     * anchor.
     */
    record Chamber(int x, int y, int z, int rx, int ry, long seed) {}

    /** A mass on the vein: a centre and a radius. */
    record Ball(double x, double y, double z, double r) {}

    /** Cached marker for anchors that hold no chamber. */
    private static final Chamber NOTHING = new Chamber(0, Integer.MIN_VALUE, 0, 0, 0, 0L);

    /**
     * Per-owner chamber cache: concurrent inside, weakly keyed by owner so it goes away with it.
     */
    private static final Map<Object, ConcurrentHashMap<Long, Chamber>> CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final int CACHE_LIMIT = 8_192;

    static Chamber chamberOf(Object owner, int anchorCX, int anchorCZ, DensityFunction depth,
                             AmethystCavernLayout.BiomeProbe probe, int yMin, int yMax) {
        ConcurrentHashMap<Long, Chamber> cache;
        synchronized (CACHE) {
            cache = CACHE.computeIfAbsent(owner, k -> new ConcurrentHashMap<>());
        }
        if (cache.size() > CACHE_LIMIT) cache.clear();
        // Same packing as the site cache: anchorCX high, anchorCZ masked low.
        long ck = (((long) anchorCX) << 32) ^ (anchorCZ & 0xFFFFFFFFL);
        Chamber hit = cache.get(ck);
        if (hit != null) return hit == NOTHING ? null : hit;
        Chamber c = locate(anchorCX, anchorCZ, depth, probe, yMin, yMax);
        cache.put(ck, c == null ? NOTHING : c);
        return c;
    }

    private static Chamber locate(int anchorCX, int anchorCZ, DensityFunction depth,
                                  AmethystCavernLayout.BiomeProbe probe, int yMin, int yMax) {
        long h = AmethystCavernLayout.mix(anchorCX, anchorCZ, SALT);
        // Values 0..99, so 92 of every 100 anchors continue.
        if (Math.floorMod(h, 100) >= CHAMBER_CHANCE) return null;
        int rx = RX_MIN + Math.floorMod(h >>> 32, RX_SPAN);
        int ry = RY_MIN + Math.floorMod(h >>> 36, RY_SPAN);
        // Keeps the whole chamber height inside yMin..yMax. If the range is shorter than 2 * ry,
        // lo exceeds hi and there is no chamber.
        int lo = yMin + ry;
        int hi = yMax - ry;
        if (lo > hi) return null;
        // Chunk to block origin. The shift floors, so negative chunks map correctly.
        int baseX = anchorCX << 4;
        int baseZ = anchorCZ << 4;
        // A hashed column inside the anchor chunk, 0..15 on each axis.
        int hx = baseX + Math.floorMod(h >>> 8, 16);
        int hz = baseZ + Math.floorMod(h >>> 16, 16);
        int y = findBand(probe, hx, hz, depth, lo, hi);
        if (y == Integer.MIN_VALUE) {
            // Fall back to the chunk centre column.
            hx = baseX + 8;
            hz = baseZ + 8;
            y = findBand(probe, hx, hz, depth, lo, hi);
            if (y == Integer.MIN_VALUE) return null;
        }
        // rx and ry come from the hash alone; only x, y and z depend on the probe.
        return new Chamber(hx, y, hz, rx, ry, h);
    }

    private static int findBand(AmethystCavernLayout.BiomeProbe probe, int x, int z,
                                DensityFunction depth, int lo, int hi) {
        // Start at the cavern centre height for this column, clamped into the allowed range.
        int guess = Mth.m_14045_(AmethystCavernLayout.centerY(depth, x, z), lo, hi);
        for (int dy : Y_OFFSETS) {
            // Near lo or hi, several offsets clamp to the same Y and re-probe it.
            int y = Mth.m_14045_(guess + dy, lo, hi);
            if (probe.at(x, y, z).m_203565_(ModBiomes.AMETHYST_CAVERN)) return y;
        }
        // Cannot collide with a found Y, which always lies in lo..hi.
        return Integer.MIN_VALUE;
    }

    /**
     * The vein: a slowly turning walk of unit steps from the chamber centre, one ball per step, the
     * radius swelling and thinning along the way.
     */
    static List<Ball> veinOf(Chamber c) {
        // One chamber in five has no vein.
        if (Math.floorMod(c.seed() >>> 40, 5) == 0) return List.of();
        List<Ball> out = new ArrayList<>(VEIN_LEN);
        long h = c.seed();
        // Each rotation brings the bits from 44, 51 or 55 up to the top, where frac reads them.
        double angle = frac(Long.rotateLeft(h, 64 - 44)) * Math.PI * 2.0;
        double pitch = (frac(Long.rotateLeft(h, 64 - 51)) * 2 - 1) * 0.3;
        double turn = (frac(Long.rotateLeft(h, 64 - 55)) * 2 - 1) * 0.13;
        // Starts from the block centre.
        double px = c.x() + 0.5;
        double py = c.y() + 0.5;
        double pz = c.z() + 0.5;
        for (int i = 0; i < VEIN_LEN; i++) {
            angle += turn;
            // cos² + sin² = 1, so each step moves exactly one block in 3D whatever the pitch.
            double horizontal = Math.cos(pitch);
            px += Math.cos(angle) * horizontal;
            py += Math.sin(pitch);
            pz += Math.sin(angle) * horizontal;
            // With these constants the radius stays within 2.8 ± 0.45, i.e. 2.35..3.25, never
            // reaching MIN_R.
            out.add(new Ball(px, py, pz, Math.max(MIN_R, VEIN_RADIUS + Math.sin(i * VEIN_R_FREQ) * VEIN_R_AMP)));
        }
        return out;
    }

    /** The vein breathes instead of holding one caliber. */
    private static final double VEIN_R_FREQ = 0.9;
    private static final double VEIN_R_AMP = 0.45;
    private static final double MIN_R = 1.8;

    private static double frac(long h) {
        // Uses the top 53 bits of the argument as a double in [0, 1).
        return (h >>> 11) * 0x1.0p-53;
    }

    private AmethystCavityNet() {}
}
