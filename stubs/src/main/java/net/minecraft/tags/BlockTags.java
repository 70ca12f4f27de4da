// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * No built-in members here, so the tag holds only ids from tag files on the class path.
 */
public class BlockTags {
    /** The overworld's base stone. */
    public static final TagKey<Block> f_13061_ = create(new ResourceLocation("base_stone_overworld"));

    public static TagKey<Block> create(ResourceLocation name) {
        return TagKey.m_203882_(ForgeRegistries.Keys.BLOCKS, name);
    }
}
