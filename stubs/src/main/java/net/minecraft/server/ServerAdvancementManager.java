// Stand-in for Minecraft's ServerAdvancementManager: advancements read from data/<ns>/advancements.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> loaded = new HashMap<>();

    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        // Minecraft loads all advancements on data pack reload; this reads one class-path file on
        // first request and keeps only its id and criterion names.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::read);
    }

    @Nullable
    private static Advancement read(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Set<String> criteria = new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet());
            return new Advancement(id, criteria);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
