// Stand-in for Minecraft's ItemTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemTags {
    /**
     * Fixed members here; data packs set them in the game.
     */
    public static final TagKey<Item> f_271360_ = TagKey.m_203882_(ForgeRegistries.Keys.ITEMS, new ResourceLocation("axes"))
            .withBuiltIn("minecraft:wooden_axe", "minecraft:stone_axe", "minecraft:iron_axe", "minecraft:golden_axe",
                    "minecraft:diamond_axe", "minecraft:netherite_axe");
}
