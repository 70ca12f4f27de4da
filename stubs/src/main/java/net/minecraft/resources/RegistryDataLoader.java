// Stand-in for Minecraft's RegistryDataLoader: the data-driven registries, read from the JSON under data/ on the class path.
package net.minecraft.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

/**
 * Minecraft's loader builds whole registries from data packs through a resource manager during
 * world load; this one reads single entries from the class path on demand and keeps them in a
 * static cache that nothing here clears.
 */
public final class RegistryDataLoader {
    public static final ResourceKey<Registry<ConfiguredWorldCarver<?>>> CONFIGURED_CARVER = key("worldgen/configured_carver");
    public static final ResourceKey<Registry<Structure>> STRUCTURE = key("worldgen/structure");
    public static final ResourceKey<Registry<BiomeModifier>> BIOME_MODIFIER = ResourceKey.m_135788_(new ResourceLocation("forge", "biome_modifier"));

    private static final Map<ResourceKey<?>, Holder.Reference<?>> LOADED = new HashMap<>();

    private RegistryDataLoader() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation(name));
    }

    /** The entry data/NAMESPACE/REGISTRY/PATH.json, read once. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Holder.Reference<T> holder(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        ResourceKey<T> key = ResourceKey.m_135785_(registry, id);
        Holder.Reference<T> holder = (Holder.Reference<T>) LOADED.get(key);
        if (holder == null) {
            String file = "data/" + id.m_135827_() + "/" + folder(registry) + "/" + id.m_135815_() + ".json";
            try (InputStream in = RegistryDataLoader.class.getClassLoader().getResourceAsStream(file)) {
                if (in == null) throw new IllegalArgumentException("No " + file + " on the class path");
                holder = new Holder.Reference<>(key, (T) decode(registry, parse(in)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            LOADED.put(key, holder);
        }
        return holder;
    }

    /** Every entry of the registry in the data. */
    public static <T> List<Holder.Reference<T>> all(ResourceKey<? extends Registry<T>> registry) {
        List<Holder.Reference<T>> out = new ArrayList<>();
        for (ResourceLocation id : files(folder(registry)).keySet()) out.add(holder(registry, id));
        return out;
    }

    /** "#tag", one id or a list of ids. */
    public static <T> HolderSet<T> holderSet(ResourceKey<? extends Registry<T>> registry, JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            return new HolderSet.Named<>(TagKey.m_203882_(registry, new ResourceLocation(json.getAsString().substring(1))),
                    id -> holder(registry, id));
        }
        List<Holder<T>> holders = new ArrayList<>();
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            holders.add(holder(registry, new ResourceLocation(e.getAsString())));
        }
        return new HolderSet.Direct<>(holders);
    }

    /**
     * Only biomes, carvers, structures and biome modifiers decode here; Minecraft decodes every
     * data-driven registry through its codec.
     */
    private static Object decode(ResourceKey<?> registry, JsonElement json) {
        String type = json.isJsonObject() && json.getAsJsonObject().has("type") ? json.getAsJsonObject().get("type").getAsString() : null;
        return switch (folder(registry)) {
            case "worldgen/biome" -> Biome.read(json);
            case "worldgen/configured_carver" -> ConfiguredWorldCarver.read(json);
            case "worldgen/structure" -> {
                StructureType<?> structureType = RegistryManager.get(Registries.f_256938_).getValue(new ResourceLocation(type));
                if (structureType == null) throw new IllegalArgumentException("Unknown structure type " + type);
                yield structureType.codec().decode(json);
            }
            case "forge/biome_modifier" -> {
                var codec = RegistryManager.get(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).getValue(new ResourceLocation(type));
                if (codec == null) throw new IllegalArgumentException("Unknown biome modifier type " + type);
                yield codec.decode(json);
            }
            default -> throw new IllegalArgumentException("No data registry " + registry);
        };
    }

    private static String folder(ResourceKey<?> registry) {
        ResourceLocation name = registry.m_135782_();
        return name.m_135827_().equals("minecraft") ? name.m_135815_() : name.m_135827_() + "/" + name.m_135815_();
    }

    /** Every data/NAMESPACE/FOLDER/....json on the class path, by id. */
    public static Map<ResourceLocation, JsonElement> files(String folder) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = RegistryDataLoader.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) root.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            ResourceLocation id = idOf(e.getName(), folder);
                            if (id != null) try (InputStream in = jar.getInputStream(e)) {
                                out.putIfAbsent(id, parse(in));
                            }
                        }
                    }
                } else {
                    Path data = Path.of(root.toURI());
                    try (Stream<Path> paths = Files.walk(data)) {
                        for (Path p : paths.filter(Files::isRegularFile).toList()) {
                            ResourceLocation id = idOf("data/" + data.relativize(p).toString().replace('\\', '/'), folder);
                            if (id != null) try (InputStream in = Files.newInputStream(p)) {
                                out.putIfAbsent(id, parse(in));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The id of data/NAMESPACE/FOLDER/PATH.json, or null for any other file. */
    private static ResourceLocation idOf(String entry, String folder) {
        String[] parts = entry.split("/", 3);
        if (parts.length < 3 || !parts[0].equals("data") || !entry.endsWith(".json")) return null;
        if (!parts[2].startsWith(folder + "/")) return null;
        String path = parts[2].substring(folder.length() + 1);
        return new ResourceLocation(parts[1], path.substring(0, path.length() - 5));
    }

    private static JsonElement parse(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
