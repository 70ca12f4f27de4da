/*
 * A block item whose tooltip reports whether the stack carries an anchor written in
 * PhaseCharmItem's tag format.
 */
package com.Torvoza.amethyst_craft.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Adds no state of its own; placing the block is left entirely to BlockItem.
 */
public class PortalBlockItem extends BlockItem {

    public PortalBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    // 直接委託 PhaseCharmItem 的 anchor 讀取。
    @Nullable
    public static BlockPos readAnchor(ItemStack stack) {
        return PhaseCharmItem.getAnchor(stack);
    }

    /**
     * The linked (AQUA) or unlinked (DARK_GRAY) line goes first and super appends its lines after
     * it. The test uses only what getAnchor checks, the flag and the X entry, and ignores the
     * dimension.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        BlockPos anchor = readAnchor(stack);
        if (anchor == null) {
            tooltip.add(Component.m_237115_("tooltip.amethyst_craft.portal.unlinked")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.amethyst_craft.portal.linked")
                    .m_130940_(ChatFormatting.AQUA));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
