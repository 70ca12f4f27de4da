package com.Torvoza.amethyst_craft.world;

/**
 * Single-octave value noise that splits cavern walls into three broad zones: rock, calcite and
 * basalt.
 */
final class CavernWallNoise {

    static final int ZONE_ROCK = 0;
    static final int ZONE_CALCITE = 1;
    static final int ZONE_BASALT = 2;

    /** Frequency of the noise in blocks. */
    private static final double SCALE = 0.06;

    /** The two cut values between the zones. */
    static final double CUT_ROCK_MAX = -0.172;
    /**
     * Symmetric cuts: noise in [-0.172, 0.172) is calcite. Example: n = 0 gives ZONE_CALCITE.
     */
    static final double CUT_BASALT_MIN = 0.172;

    private static final long SALT = 0x517CC1B727220A95L;

    /** The wall zone at a block. */
    static int zone(int x, int y, int z) {
        double n = at(x, y, z);
        return n < CUT_ROCK_MAX ? ZONE_ROCK : (n < CUT_BASALT_MIN ? ZONE_CALCITE : ZONE_BASALT);
    }

    // Trilinear interpolation of hashed lattice values with smoothstep weights, in -1..1.
    static double at(double wx, double wy, double wz) {
        // A lattice cell spans about 1 / 0.06 ≈ 16.7 blocks.
        double x = wx * SCALE, y = wy * SCALE, z = wz * SCALE;
        // floor rather than a cast, so -0.5 maps to cell -1 and negatives keep a correct fraction.
        int ix = (int) Math.floor(x), iy = (int) Math.floor(y), iz = (int) Math.floor(z);
        double fx = smooth(x - ix), fy = smooth(y - iy), fz = smooth(z - iz);
        double sum = 0;
        for (int i = 0; i < 2; i++) {
            double tx = i == 0 ? 1 - fx : fx;
            for (int j = 0; j < 2; j++) {
                double ty = j == 0 ? 1 - fy : fy;
                for (int k = 0; k < 2; k++) {
                    double tz = k == 0 ? 1 - fz : fz;
                    sum += tx * ty * tz * lattice(ix + i, iy + j, iz + k);
                }
            }
        }
        return sum;
    }

    private static double smooth(double t) {
        // 3t² - 2t³ has zero slope at 0 and 1, which avoids creases at lattice points. t = 0.5
        // gives 0.5.
        return t * t * (3 - 2 * t);
    }

    private static double lattice(int x, int y, int z) {
        // int times long promotes to long, so the products wrap in 64 bits.
        long h = x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x1656_67B1_9E37_79F9L ^ SALT;
        h ^= h >>> 31;
        h *= 0x7FEB_352DL;
        h ^= h >>> 29;
        h *= 0x846C_A68BL;
        h ^= h >>> 32;
        // Top 53 bits map to [0, 1), then to [-1, 1). The eight weights sum to 1, so at() stays in
        // that range.
        return ((h >>> 11) * 0x1.0p-53) * 2 - 1;
    }

    private CavernWallNoise() {}
}
