// Stand-in for Minecraft's TagKey: a named tag of a registry, its members read from the mod's and the game's data.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryManager;

/**
 * Unlike the game's TagKey, which only names a tag, this one finds its own members: built-in ids
 * plus class-path tag files, read on first use.
 */
public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<ResourceLocation> builtIn = new HashSet<>();
    private Set<ResourceLocation> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** The game's own members of a vanilla tag, given where the stand-in ships no data for it. */
    public TagKey<T> withBuiltIn(String... ids) {
        for (String id : ids) builtIn.add(new ResourceLocation(id));
        return this;
    }

    public boolean contains(T value) {
        ResourceLocation id = RegistryManager.get(registry).getKey(value);
        return id != null && members().contains(id);
    }

    public synchronized Set<ResourceLocation> members() {
        if (members == null) {
            members = new HashSet<>(builtIn);
            members.addAll(read(registry, location));
        }
        return members;
    }

    /** Every tags file of that name on the class path, with #references followed. */
    private static Set<ResourceLocation> read(ResourceKey<?> registry, ResourceLocation tag) {
        String folder = registry.m_135782_().m_135815_();
        // The game also pluralizes fluid and game_event folders; here they keep singular names.
        String dir = switch (folder) {
            case "block" -> "blocks";
            case "item" -> "items";
            case "entity_type" -> "entity_types";
            default -> folder;
        };
        String path = "data/" + tag.m_135827_() + "/tags/" + dir + "/" + tag.m_135815_() + ".json";
        Set<ResourceLocation> out = new HashSet<>();
        try {
            Enumeration<URL> files = TagKey.class.getClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (id.startsWith("#")) out.addAll(read(registry, new ResourceLocation(id.substring(1))));
                        else out.add(new ResourceLocation(id));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location);
    }

    @Override
    public int hashCode() {
        return registry.hashCode() * 31 + location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
