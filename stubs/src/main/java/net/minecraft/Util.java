// Stand-in for Minecraft's Util: small shared helpers.
package net.minecraft;

public final class Util {
    private Util() {
    }

    /** getMillis: a monotonic clock in milliseconds, for measuring elapsed time. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
