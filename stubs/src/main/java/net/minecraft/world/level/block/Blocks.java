// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under minecraft.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

public class Blocks {
    /**
     * Air, water and lava are plain Blocks here, not the game's AirBlock and LiquidBlock, and lava
     * gives no light, unlike level 15 in the game.
     */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().m_60910_().m_280170_().m_60996_()));
    public static final Block f_49990_ = register("water", new Block(BlockBehaviour.Properties.m_284310_().m_60910_().m_280170_().m_60978_(100.0F).liquid()));
    public static final Block f_49991_ = register("lava", new Block(BlockBehaviour.Properties.m_284310_().m_60910_().m_280170_().m_60978_(100.0F).liquid()));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50080_ = register("obsidian", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56736_)));
    public static final Block f_152550_ = register("deepslate", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 6.0F)));
    public static final Block f_152497_ = register("calcite", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(0.75F)));
    public static final Block f_152597_ = register("smooth_basalt", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    public static final Block f_152490_ = register("amethyst_block", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F)));
    public static final Block f_152491_ = register("budding_amethyst", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F)));
    /**
     * Clusters and buds give no light here; in the game they glow from 5 down to 1.
     */
    public static final Block f_152492_ = register("amethyst_cluster", new AmethystClusterBlock(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F).m_60955_()));
    public static final Block f_152493_ = register("large_amethyst_bud", new AmethystClusterBlock(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F).m_60955_()));
    public static final Block f_152494_ = register("medium_amethyst_bud", new AmethystClusterBlock(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F).m_60955_()));
    public static final Block f_152495_ = register("small_amethyst_bud", new AmethystClusterBlock(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F).m_60955_()));
    public static final Block f_50273_ = register("beacon", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(3.0F).m_60955_().m_60953_(s -> 15)));

    protected static Block register(String name, Block block) {
        RegistryManager.get(ForgeRegistries.Keys.BLOCKS).register(new ResourceLocation(name), block);
        return block;
    }
}
