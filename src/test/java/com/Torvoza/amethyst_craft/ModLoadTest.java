package com.Torvoza.amethyst_craft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.effect.ModEffects;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Host;

class ModLoadTest {
    @Test
    void bootRegistersTheModsEntries() {
        Host host = TestHost.host();
        assertTrue(host.modInstance instanceof AmethystCraft);
        assertSame(ModEffects.ANGER.get(), ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("amethyst_craft", "anger")));
        assertSame(ModEffects.SHIELD.get(), ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("amethyst_craft", "shield")));
    }

    @Test
    void clientConfigIsWrittenInTwoSectionsAndReadBack() throws Exception {
        Path file = TestHost.host().runDir.resolve("config/amethyst_craft-client.toml");
        String text = Files.readString(file);
        assertTrue(text.indexOf("[mirror]") < text.indexOf("[portal]"));
        assertTrue(text.contains("tunnel_levels = 8") && text.contains("tunnel_levels = 4"));
        assertTrue(text.contains("tunnel_reflectivity = 0.85") && text.contains("enable_view = true"));

        Files.writeString(file, text.replace("max_visible_surfaces = 1", "max_visible_surfaces = 3")
                .replace("tunnel_levels = 4", "tunnel_levels = 65"));
        AmethystConfig.CLIENT_SPEC.load(file);
        assertEquals(3, AmethystConfig.MIRROR_MAX_SURFACES.get());
        assertEquals(4, AmethystConfig.PORTAL_TUNNEL_LEVELS.get());
        assertEquals(8, AmethystConfig.MIRROR_TUNNEL_LEVELS.get());
        AmethystConfig.MIRROR_MAX_SURFACES.set(1);
    }
}
