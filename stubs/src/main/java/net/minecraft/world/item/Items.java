// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under minecraft.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_151049_ = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42386_ = register("iron_axe", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().m_41503_(250)));

    private static Item register(String name, Item item) {
        RegistryManager.get(ForgeRegistries.Keys.ITEMS).register(new ResourceLocation(name), item);
        return item;
    }
}
