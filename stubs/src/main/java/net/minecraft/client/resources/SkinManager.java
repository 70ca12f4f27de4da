// Stand-in for Minecraft's SkinManager: the skins the client has for player profiles.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /** What a profile without a loaded skin wears. */
    private static final Skin DEFAULT = new Skin(new ResourceLocation("textures/entity/player/wide/steve.png"), "default");

    private record Skin(ResourceLocation texture, String model) {
    }

    private final Map<UUID, Skin> loaded = new HashMap<>();

    /** The host loaded this profile's skin: its texture and arm model ("slim" or "default"). */
    public void register(UUID profile, ResourceLocation texture, String model) {
        loaded.put(profile, new Skin(texture, model));
    }

    public ResourceLocation m_240306_(GameProfile profile) {
        return loaded.getOrDefault(profile.getId(), DEFAULT).texture();
    }

    public String modelName(GameProfile profile) {
        return loaded.getOrDefault(profile.getId(), DEFAULT).model();
    }
}
