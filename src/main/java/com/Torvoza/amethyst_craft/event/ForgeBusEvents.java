/*
 * Forge event handlers for four unrelated features. Space-button data survives death.
 * PortalBlock's pending teleports and exits are processed once per server tick. Players carrying
 * YEARS_TALISMAN get one damage point repaired on one item every 20 ticks. The teleport_kill
 * advancement is awarded when a player kills within 20 ticks of a PhaseCharmItem teleport.
 */
package com.Torvoza.amethyst_craft.event;

import com.Torvoza.amethyst_craft.block.PortalBlock;
import com.Torvoza.amethyst_craft.compat.CuriosCompat;
import com.Torvoza.amethyst_craft.item.ModItems;
import com.Torvoza.amethyst_craft.item.PhaseCharmItem;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "amethyst_craft")
public class ForgeBusEvents {

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;
        CompoundTag buttons = event.getOriginal().getPersistentData().m_128469_("amethyst_craft:space_buttons");
        // The compound is carried over only when m_128456_() is false, so an empty one is not
        // written to the new player.
        if (!buttons.m_128456_()) {
            event.getEntity().getPersistentData().m_128365_("amethyst_craft:space_buttons", buttons);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Queued teleports are flushed before stale exits are cleared, each server tick at END.
        PortalBlock.flushPendingTeleports();
        PortalBlock.clearStalePendingExits();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;
        if (player.f_19797_ % 20 != 0) return;

        // Repair runs every 20th tick and only while the talisman is found.
        if (!hasTalisman(player)) return;
        repairFirstDamaged(player);
    }

    private static boolean hasTalisman(Player player) {
        // Search order is f_35974_, then m_21206_(), then f_35975_, then the Curios charm slot,
        // which is only checked when CuriosCompat reports Curios loaded.
        for (ItemStack stack : player.m_150109_().f_35974_) if (stack.m_150930_(ModItems.YEARS_TALISMAN.get())) return true;
        if (player.m_21206_().m_150930_(ModItems.YEARS_TALISMAN.get())) return true;
        for (ItemStack stack : player.m_150109_().f_35975_) if (stack.m_150930_(ModItems.YEARS_TALISMAN.get())) return true;
        if (CuriosCompat.isCuriosLoaded() && CuriosCompat.hasItemInCharm(player, ModItems.YEARS_TALISMAN.get())) return true;
        return false;
    }

    /**
     * Stops at the first successful repair, so each pass fixes at most one point on one item, in
     * the same slot order as the talisman search.
     */
    private static void repairFirstDamaged(Player player) {
        for (ItemStack stack : player.m_150109_().f_35974_) if (tryRepair(stack)) return;
        if (tryRepair(player.m_21206_())) return;
        for (ItemStack stack : player.m_150109_().f_35975_) if (tryRepair(stack)) return;
    }

    /**
     * Example: damage 5 becomes 4 and returns true; empty, non-damageable or undamaged stacks
     * return false so the search moves on.
     */
    private static boolean tryRepair(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (!stack.m_41763_()) return false;
        int damage = stack.m_41773_();
        if (damage <= 0) return false;
        stack.m_41721_(damage - 1);
        return true;
    }
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            Long tpTime = PhaseCharmItem.LAST_TELEPORT_TIME.get(player.m_20148_());
            if (tpTime != null) {
                long now = player.m_9236_().m_46467_();
                // Example: a teleport at 1000 and a kill at 1020 gives 20 <= 20, so the criterion
                // is granted; a kill at 1021 is not.
                if (now - tpTime <= 20) {
                    Advancement adv = player.f_8924_.m_129889_()
                            .m_136041_(new ResourceLocation("amethyst_craft", "teleport_kill"));
                    // If the advancement id does not resolve, nothing is awarded.
                    if (adv != null) {
                        player.m_8960_().m_135988_(adv, "impossible");
                    }
                }
            }
        }
    }
}
