// Stand-in for Minecraft's CaveCarverConfiguration.
package net.minecraft.world.level.levelgen.carver;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public class CaveCarverConfiguration extends CarverConfiguration {
    /** CODEC: reads the probability and the replaceable blocks; the cave shape settings are not read. */
    public static final Codec<CaveCarverConfiguration> f_159154_ = json -> new CaveCarverConfiguration(json.getAsJsonObject());

    public CaveCarverConfiguration(JsonObject json) {
        super(json);
    }
}
