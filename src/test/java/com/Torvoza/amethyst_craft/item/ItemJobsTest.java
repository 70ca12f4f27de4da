/*
 * Exercises the mod's items on the live host: the creative tab's contents and order, the spear's
 * attribute bonuses and corridor sweep, the space button's stores kept per holder and name
 * together with the id rule behind them, and the talisman's repair loop. Each test places its
 * player at its own x so their work does not overlap, and zombie supplies targets for the spear.
 */
package com.Torvoza.amethyst_craft.item;

import static com.Torvoza.amethyst_craft.TestHost.floor;
import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.level;
import static com.Torvoza.amethyst_craft.TestHost.player;
import static com.Torvoza.amethyst_craft.TestHost.useItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.screen.SpaceButtonMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.registries.ForgeRegistries;

class ItemJobsTest {
    private static Zombie zombie(double x, double z) {
        // The zombie is added to the level, so it is hit and ticked like any other mob.
        Zombie z0 = EntityType.f_20501_.m_20615_(level());
        z0.m_6034_(x, 64, z);
        level().m_7967_(z0);
        return z0;
    }

    @Test
    void creativeTabListsTheNineteenItemsInOrder() {
        host();
        CreativeModeTab tab = ModCreativeTab.AMETHYST_TAB.get();
        // Building the display items fills the tab's list, which is then read as registry paths in
        // tab order.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters());
        List<String> ids = tab.m_260957_().stream().map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).toList();
        assertEquals(List.of("amethyst_core", "phase_charm", "amethyst_spear", "pure_amethyst", "deep_amethyst",
                "amethyst_mirror", "portal", "clear_tear", "time_dust", "time_treasure", "time_termination", "sun_moon_core",
                "force_core", "day_night", "ink_water", "mystic_pen", "writing_desk", "space_button", "years_talisman"), ids);
    }

    @Test
    void spearReachesFurtherAndSweepsItsCorridor() {
        floor(0, 64, 0, 8);
        ServerPlayer p = player("lancer", 0.5, 64, 0.5);
        ItemStack spear = new ItemStack(ModItems.AMETHYST_SPEAR.get());
        p.m_21008_(InteractionHand.MAIN_HAND, spear);
        p.m_21319_();
        // With the spear in hand the first attribute sums to 1 + 3 + 3 = 7, the second to 4 - 2.9
        // = 1.1 and entity reach to 3 + 1 = 4; the 7 is the damage each corridor mob takes below.
        assertEquals(1 + 3 + 3, p.m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(4 - 2.9, p.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(3 + 1, p.m_21133_(ForgeMod.ENTITY_REACH.get()), 1e-6);
        assertFalse(spear.canPerformAction(ToolActions.SWORD_SWEEP));

        // The player looks along +z (yaw 0); one mob in front, one behind it in the strip, one aside.
        host().tick(25);
        // front is 1.5 blocks ahead, behind 1.6 further along the same line, aside 2 blocks to the
        // side, so only the first two lie in the corridor.
        Zombie front = zombie(0.5, 2.0);
        Zombie behind = zombie(0.5, 3.6);
        Zombie aside = zombie(2.5, 2.0);
        float full = front.m_21223_();
        // After 25 ticks the hit is fully charged; both corridor mobs lose 7 while the spear takes
        // one point for the whole swing, not one per mob.
        p.m_5706_(front);
        assertEquals(full - 7, front.m_21223_(), 1e-4);
        assertEquals(full - 7, behind.m_21223_(), 1e-4, "the corridor takes the charged hit's damage");
        assertEquals(full, aside.m_21223_());
        assertEquals(1, spear.m_41773_());

        // A charged swing without a hit sweeps too, and costs durability only when it hurt something.
        // Only the player ticks here, so the zombies stay where they stand.
        for (int i = 0; i < 25; i++) p.m_8119_();
        // Clearing the cooldown lets the empty swing hurt behind again, and the spear's damage
        // rises to 2.
        behind.f_19802_ = 0;
        float before = behind.m_21223_();
        p.m_6674_(InteractionHand.MAIN_HAND);
        assertTrue(behind.m_21223_() < before);
        assertEquals(2, spear.m_41773_());
        // At yaw 180 the corridor points away from every mob, so the charged swing hurts nothing
        // and the damage stays at 2.
        p.m_146922_(180.0F);
        for (int i = 0; i < 25; i++) p.m_8119_();
        p.m_6674_(InteractionHand.MAIN_HAND);
        assertEquals(2, spear.m_41773_());
    }

    @Test
    void spaceButtonKeepsAStorePerHolderAndNameThroughDeath() {
        ServerPlayer p = player("keeper", 40.5, 64, 0.5);
        ItemStack button = new ItemStack(ModItems.SPACE_BUTTON.get());
        // The menu has 54 store slots and 36 player slots, and menu slot 54 shows inventory slot
        // 9, so quick-moving it puts the five items in store slot 0.
        useItem(p, button);
        SpaceButtonMenu menu = assertInstanceOf(SpaceButtonMenu.class, p.f_36096_);
        assertEquals(54 + 36, menu.f_38839_.size());
        p.m_150109_().f_35974_.set(9, new ItemStack(Items.f_151049_, 5));
        menu.m_150399_(54, 0, ClickType.QUICK_MOVE, p);
        assertEquals(5, menu.m_38853_(0).m_7993_().m_41613_());
        p.m_6915_();

        // Reopening with the same holder and name shows the five; moving them out lands them in
        // inventory slot 8, and the click on menu slot 89, that same slot, moves them back into
        // the store.
        useItem(p, button);
        assertEquals(5, p.f_36096_.m_38853_(0).m_7993_().m_41613_());
        p.f_36096_.m_150399_(0, 0, ClickType.QUICK_MOVE, p);
        assertEquals(5, p.m_150109_().f_35974_.get(8).m_41613_());
        p.f_36096_.m_150399_(89, 0, ClickType.QUICK_MOVE, p);
        p.m_6915_();

        // A new name opens a different store, which is empty.
        button.m_41714_(Component.m_237113_("Other"));
        useItem(p, button);
        assertTrue(p.f_36096_.m_38853_(0).m_7993_().m_41619_());
        p.m_6915_();

        // The respawned player, with the name set to null again, reaches the first store and finds
        // the five still there.
        ServerPlayer respawned = host().server.m_6846_().m_11236_(p, false);
        button.m_41714_(null);
        useItem(respawned, button);
        assertEquals(5, respawned.f_36096_.m_38853_(0).m_7993_().m_41613_());
    }

    @Test
    void spaceButtonIdComesFromHolderAndSanitisedCappedName() {
        ServerPlayer p = player("namer", 50.5, 64, 0.5);
        ItemStack button = new ItemStack(ModItems.SPACE_BUTTON.get());
        // The name "A!" plus 60 x's becomes the holder's UUID, then "_item_", then the name with
        // "!" turned into "_" and cut to 48 characters: "A_" plus 46 x's.
        button.m_41714_(Component.m_237113_("A!" + "x".repeat(60)));
        String id = SpaceButtonItem.getOrCreateId(button, p);
        assertEquals(p.m_20148_() + "_item_A_" + "x".repeat(46), id);
        // The id stays in the stack's tag, so a later rename keeps it, while another holder still
        // gets a different id.
        assertEquals(id, button.m_41783_().m_128461_(SpaceButtonItem.NBT_ID));
        button.m_41714_(Component.m_237113_("A?" + "x".repeat(60)));
        assertEquals(id, SpaceButtonItem.getOrCreateId(button, p));
        assertNotEquals(id, SpaceButtonItem.getOrCreateId(button, player("other", 52.5, 64, 0.5)));
    }

    @Test
    void talismanRepairsTheFirstDamagedItemEverySecondInOrder() {
        ServerPlayer p = player("mender", 60.5, 64, 0.5);
        ItemStack main = new ItemStack(Items.f_42383_);
        ItemStack off = new ItemStack(Items.f_42383_);
        ItemStack armor = new ItemStack(Items.f_42383_);
        // Three copies of one item with damage 2, 5 and 5 sit in three different inventory lists.
        main.m_41721_(2);
        off.m_41721_(5);
        armor.m_41721_(5);
        p.m_150109_().f_35974_.set(20, main);
        p.m_150109_().f_35976_.set(0, off);
        p.m_150109_().f_35975_.set(1, armor);
        // Without the talisman, 40 ticks repair nothing.
        host().tick(40);
        assertEquals(2, main.m_41773_());
        p.m_150109_().f_35974_.set(30, new ItemStack(ModItems.YEARS_TALISMAN.get()));
        // Reaching the next multiple of 20 and then 20 more covers two checks, which take main
        // from 2 to 0 one point each while off waits at 5.
        host().tick(40 - p.f_19797_ % 20);
        assertEquals(0, main.m_41773_());
        assertEquals(5, off.m_41773_());
        // Each check repairs one point on the first damaged item only: off drops 5 to 4 while
        // armor stays at 5, and once off is set back to 0 armor drops to 4.
        host().tick(20);
        assertEquals(4, off.m_41773_());
        assertEquals(5, armor.m_41773_());
        off.m_41721_(0);
        host().tick(20);
        assertEquals(4, armor.m_41773_());
        // The talisman itself stays in its slot.
        assertSame(ModItems.YEARS_TALISMAN.get(), p.m_150109_().f_35974_.get(30).m_41720_());
    }
}
