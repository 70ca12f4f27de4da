/*
 * Wraps Curios lookups: it checks whether the curios mod is loaded and whether a player wears a
 * given item in a curio slot with a non-empty stack. Both overloads search by Item, and the
 * ItemStack form uses only the item its stack holds.
 */
package com.Torvoza.amethyst_craft.compat;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;

public final class CuriosCompat {

    private CuriosCompat() {
    }

    public static boolean isCuriosLoaded() {
        return ModList.get().isLoaded("curios");
    }

    public static boolean hasItemInCharm(Player player, Item item) {
        // A mutable flag is needed because the lambdas cannot assign a local variable.
        AtomicBoolean found = new AtomicBoolean(false);
        // If the player has no curios inventory, ifPresent runs nothing and the result is false.
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
            curios.findCurios(item).forEach(result -> {
                // Empty stacks are skipped. Any one non-empty match sets the flag, and the loop
                // still visits every result.
                if (!result.stack().m_41619_()) {
                    found.set(true);
                }
            });
        });
        return found.get();
    }

    public static boolean hasItemInCharm(Player player, ItemStack stack) {
        AtomicBoolean found = new AtomicBoolean(false);
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
            // Only the Item from m_41720_ is searched, so the stack's other properties do not
            // affect the match.
            curios.findCurios(stack.m_41720_()).forEach(result -> {
                if (!result.stack().m_41619_()) {
                    found.set(true);
                }
            });
        });
        return found.get();
    }
}
