// Stand-in for Minecraft's Biome: of its generation settings, the carvers of each carving step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;

public class Biome {
    /** LIST_CODEC: biomes by id, a list of ids or a #tag. */
    public static final Codec<HolderSet<Biome>> f_47432_ = json -> RegistryDataLoader.holderSet(Registries.f_256952_, json);

    private final Map<GenerationStep.Carving, List<Holder<ConfiguredWorldCarver<?>>>> carvers = new EnumMap<>(GenerationStep.Carving.class);

    /** The biome's JSON: its "carvers", each step naming configured carvers. */
    public static Biome read(JsonElement json) {
        Biome biome = new Biome();
        JsonObject carvers = json.getAsJsonObject().getAsJsonObject("carvers");
        if (carvers != null) {
            for (Map.Entry<String, JsonElement> e : carvers.entrySet()) {
                GenerationStep.Carving step = GenerationStep.Carving.f_64783_.decode(new JsonPrimitive(e.getKey()));
                for (Holder<ConfiguredWorldCarver<?>> carver : ConfiguredWorldCarver.f_64850_.decode(e.getValue())) {
                    biome.carvers(step).add(carver);
                }
            }
        }
        return biome;
    }

    /** The carvers run at this step, in order; the list is the biome's own, so modifiers add to it. */
    public List<Holder<ConfiguredWorldCarver<?>>> carvers(GenerationStep.Carving step) {
        return carvers.computeIfAbsent(step, s -> new ArrayList<>());
    }
}
