// Stand-in for Minecraft's EnchantmentHelper: sharpness-style damage bonus from the stack's enchantments.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static float m_44833_(ItemStack stack, MobType type) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0.0F;
        ListTag list = tag.m_128437_("Enchantments", 10);
        float bonus = 0.0F;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            if (e.m_128461_("id").equals("minecraft:sharpness")) bonus += 1.0F + Math.max(0, e.m_128451_("lvl") - 1) * 0.5F;
        }
        return bonus;
    }
}
