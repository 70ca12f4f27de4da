// Stand-in for Minecraft's CaveWorldCarver: the carver that cave carvers build on.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;

public abstract class CaveWorldCarver extends WorldCarver<CaveCarverConfiguration> {
    public CaveWorldCarver(Codec<CaveCarverConfiguration> codec) {
        super(codec);
    }
}
