/*
 * Collects the renderer checks in one place and forwards them unchanged to
 * SodiumTerrainBridge.available() and IrisBridge.shadersActive().
 */
package com.Torvoza.amethyst_craft.compat;

import com.Torvoza.amethyst_craft.client.IrisBridge;
import com.Torvoza.amethyst_craft.client.SodiumTerrainBridge;

public final class RendererCompat {

    private RendererCompat() {
    }

    public static boolean sodiumTerrain() {
        return SodiumTerrainBridge.available();
    }

    public static boolean irisTerrain() {
        return IrisBridge.shadersActive();
    }
}
