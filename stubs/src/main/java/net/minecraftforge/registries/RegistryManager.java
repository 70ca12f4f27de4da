// Stand-in for Forge's RegistryManager: every registry by key, and the order the game fills them in.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    /** Blocks and items first, as the game does, then the rest. */
    private static final List<String> ORDER = List.of("minecraft:block", "minecraft:item", "minecraft:mob_effect",
            "minecraft:entity_type", "minecraft:block_entity_type", "minecraft:menu", "minecraft:worldgen/carver",
            "minecraft:worldgen/structure_type", "minecraft:worldgen/structure_piece",
            "forge:biome_modifier_serializers", "minecraft:creative_mode_tab");

    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key.m_135782_(),
                k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    /** Every known registry, in registration order. */
    public static synchronized List<ForgeRegistry<?>> inOrder() {
        List<ForgeRegistry<?>> out = new ArrayList<>();
        for (String name : ORDER) {
            ForgeRegistry<?> r = REGISTRIES.get(new ResourceLocation(name));
            if (r != null) out.add(r);
        }
        for (ForgeRegistry<?> r : REGISTRIES.values()) if (!out.contains(r)) out.add(r);
        return out;
    }
}
