// Stand-in for Minecraft's GenerationStep: the carving steps.
package net.minecraft.world.level.levelgen;

import java.util.Locale;

import com.mojang.serialization.Codec;

public class GenerationStep {
    public enum Carving {
        AIR,
        LIQUID;

        /** CODEC: the step by its lower-case name. */
        public static final Codec<Carving> f_64783_ = json -> valueOf(json.getAsString().toUpperCase(Locale.ROOT));
    }
}
