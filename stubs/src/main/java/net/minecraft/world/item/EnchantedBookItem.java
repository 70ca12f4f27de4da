// Stand-in for Minecraft's EnchantedBookItem: a book whose stored enchantments sit in its tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_("StoredEnchantments", 10) : new ListTag();
    }

    /** Stores one enchantment at its level on the book. */
    public static void addStored(ItemStack stack, String enchantment, int level) {
        ListTag list = m_41163_(stack);
        CompoundTag e = new CompoundTag();
        e.m_128359_("id", enchantment);
        e.m_128405_("lvl", level);
        list.add(e);
        stack.m_41784_().m_128365_("StoredEnchantments", list);
    }
}
