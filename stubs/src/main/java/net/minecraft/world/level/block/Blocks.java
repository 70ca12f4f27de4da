// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under minecraft.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().m_60910_().m_280170_().m_60996_()));
    public static final Block f_49990_ = register("water", new Block(BlockBehaviour.Properties.m_284310_().m_60910_().m_280170_().m_60978_(100.0F)));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50080_ = register("obsidian", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50273_ = register("beacon", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(3.0F).m_60955_().m_60953_(s -> 15)));

    protected static Block register(String name, Block block) {
        RegistryManager.get(ForgeRegistries.Keys.BLOCKS).register(new ResourceLocation(name), block);
        return block;
    }
}
