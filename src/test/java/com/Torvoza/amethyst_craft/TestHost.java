package com.Torvoza.amethyst_craft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraftforge.api.distmarker.Dist;
import standin.Host;

/**
 * The one shared fixture: the mod booted once per test run through the stand-in host.
 */
public final class TestHost {
    private TestHost() {
    }

    public static Host host() {
        Host host = Host.get();
        if (host != null) return host;
        try {
            return Host.boot(Dist.DEDICATED_SERVER, Files.createTempDirectory("amethyst_run"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
