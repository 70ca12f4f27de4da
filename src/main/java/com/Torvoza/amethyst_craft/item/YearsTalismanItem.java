/*
 * Item with no behaviour of its own, built with 1 passed to m_41487_ and RARE rarity.
 */
package com.Torvoza.amethyst_craft.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class YearsTalismanItem extends Item {

    public YearsTalismanItem() {
        super(new Properties()
                .m_41487_(1)
                .m_41497_(Rarity.RARE));
    }
}
