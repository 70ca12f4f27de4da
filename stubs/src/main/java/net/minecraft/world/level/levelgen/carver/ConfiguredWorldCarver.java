// Stand-in for Minecraft's ConfiguredWorldCarver: a carver with the configuration its JSON gives.
package net.minecraft.world.level.levelgen.carver;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraftforge.registries.RegistryManager;

public record ConfiguredWorldCarver<C extends CarverConfiguration>(WorldCarver<C> carver, C config) {
    /** LIST_CODEC: configured carvers by id, a list of ids or a #tag. */
    public static final Codec<HolderSet<ConfiguredWorldCarver<?>>> f_64850_ =
            json -> RegistryDataLoader.holderSet(RegistryDataLoader.CONFIGURED_CARVER, json);

    /** {"type": a registered carver, "config": that carver's configuration} */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ConfiguredWorldCarver<?> read(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        WorldCarver carver = RegistryManager.get(Registries.f_256812_).getValue(new ResourceLocation(o.get("type").getAsString()));
        // An unknown type throws here, while the real configured carver is read by a codec from
        // the same type and config fields and reports a decoding error instead.
        if (carver == null) throw new IllegalArgumentException("Unknown carver " + o.get("type"));
        return new ConfiguredWorldCarver(carver, (CarverConfiguration) carver.codec().decode(o.get("config")));
    }

    public boolean isStartChunk(RandomSource random) {
        return carver.m_214133_(config, random);
    }

    public boolean carve(CarvingContext context, ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeGetter,
                         RandomSource random, Aquifer aquifer, ChunkPos origin, CarvingMask mask) {
        return carver.m_213788_(context, config, chunk, biomeGetter, random, aquifer, origin, mask);
    }
}
