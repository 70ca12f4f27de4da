/*
 * Defines the ForgeTier AMETHYST that AmethystSpearItem receives, combining fixed numbers with a
 * block tag and a repair ingredient that is resolved lazily.
 */
package com.Torvoza.amethyst_craft.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;

public class ModTiers {
    /**
     * The ingredient is wrapped in a supplier, so ModItems.AMETHYST_CORE.get() runs only when the
     * ingredient is first needed and not when ModTiers loads. The 384 uses match the value
     * AMETHYST_SPEAR passes to m_41503_.
     */
    public static final Tier AMETHYST = new ForgeTier(
            4,                                  // harvestLevel
            384,                                // uses
            9.0F,                               // efficiency
            3.0F,                               // attackDamageBonus
            15,                                 // enchantmentValue
            // 注意：這個 TagKey 需在 data 目錄裡提供 JSON
            BlockTags.create(new ResourceLocation("amethyst_craft", "incorrect_for_amethyst_tool")),
            () -> Ingredient.m_43929_(ModItems.AMETHYST_CORE.get())
    );
}
