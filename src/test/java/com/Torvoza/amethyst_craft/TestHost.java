package com.Torvoza.amethyst_craft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraftforge.api.distmarker.Dist;
import standin.Host;

/**
 * The one shared fixture: the mod booted once per test JVM through the stand-in host.
 */
public final class TestHost {
    private TestHost() {
    }

    public static Host host() {
        return boot(Dist.DEDICATED_SERVER);
    }

    /** The mod booted on the client dist: a GLFW window with a real GL context (needs DISPLAY). */
    public static Host client() {
        return boot(Dist.CLIENT);
    }

    private static Host boot(Dist dist) {
        Host host = Host.get();
        if (host != null) return host;
        try {
            return Host.boot(dist, Files.createTempDirectory("amethyst_run"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
