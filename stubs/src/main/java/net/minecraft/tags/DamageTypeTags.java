// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.registries.ForgeRegistries;

public class DamageTypeTags {
    /**
     * Fixed members here; the game reads them from data packs.
     */
    public static final TagKey<DamageType> f_268738_ = TagKey.m_203882_(ForgeRegistries.Keys.DAMAGE_TYPES, new ResourceLocation("bypasses_invulnerability"))
            .withBuiltIn("minecraft:out_of_world", "minecraft:generic_kill");
}
