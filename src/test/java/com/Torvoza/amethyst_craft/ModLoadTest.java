/*
 * Boots the mod once through TestHost as a dedicated server, then checks that the mod instance is
 * AmethystCraft, that both effects resolve by id to the very objects ModEffects holds, and that no
 * client config file appears.
 */
package com.Torvoza.amethyst_craft;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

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
        // assertSame checks identity, so an equal but separate effect in the registry would fail.
        assertSame(ModEffects.ANGER.get(), ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("amethyst_craft", "anger")));
        assertSame(ModEffects.SHIELD.get(), ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("amethyst_craft", "shield")));
        assertFalse(Files.exists(host.runDir.resolve("config/amethyst_craft-client.toml")), "a server loads no client config");
    }
}
