/*
 * Declares the items of the amethyst_craft namespace in one DeferredRegister, each field a
 * RegistryObject whose supplier builds the item only when ITEMS is registered and the item
 * registry is filled. Most entries are plain Item or BlockItem instances configured through
 * Item.Properties and a Rarity, while PhaseCharmItem, AmethystSpearItem, PortalBlockItem,
 * SpaceButtonItem and YearsTalismanItem bring behaviour of their own. Block items call get() on
 * the matching ModBlocks entry inside their supplier, so those blocks must already be registered
 * when the items are built. Other classes reach the items through these static fields; ModTiers,
 * for example, uses AMETHYST_CORE as the repair ingredient of its tier.
 */
package com.Torvoza.amethyst_craft.item;

import com.Torvoza.amethyst_craft.block.ModBlocks;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static fields; all the work happens when they are initialised and when Forge runs the
 * suppliers.
 */
public class ModItems {
    /**
     * Each name passed to register becomes an amethyst_craft:<name> id, for example
     * amethyst_craft:amethyst_core, and Forge rejects a name registered twice in the same
     * register.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "amethyst_craft");

    /**
     * Plain item with no behaviour of its own; ModTiers.AMETHYST resolves it lazily as its repair
     * ingredient.
     */
    public static final RegistryObject<Item> AMETHYST_CORE =
            ITEMS.register("amethyst_core",
                    () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * PhaseCharmItem takes its Properties from here and applies one point of damage to the stack
     * through m_41622_ on each teleport.
     */
    public static final RegistryObject<Item> PHASE_CHARM =
            ITEMS.register("phase_charm",
                    () -> new PhaseCharmItem(new Item.Properties()
                            .m_41487_(1)
                            .m_41497_(Rarity.RARE)
                            .m_41503_(100)));

    // ——— 水晶長槍：AmethystSpearItem ———
    public static final RegistryObject<Item> AMETHYST_SPEAR =
            ITEMS.register("amethyst_spear",
                    () -> new AmethystSpearItem(
                            ModTiers.AMETHYST,         // tier
                            3,                         // attackDamageModifier — 基礎 3 點
                            -2.9f,                     // attackSpeedModifier
                            new Item.Properties()
                                    .m_41487_(1)
                                    .m_41497_(Rarity.RARE)
                                    .m_41503_(384)
                    ));

    // --- 時之墜能系列 ---
    public static final RegistryObject<Item> TIME_DUST =
            ITEMS.register("time_dust",
                    () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON)));

    /**
     * Same shape as TIME_DUST but RARE instead of UNCOMMON.
     */
    public static final RegistryObject<Item> TIME_TREASURE =
            ITEMS.register("time_treasure",
                    () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    /**
     * Item form of ModBlocks.TIME_TERMINATION; get() runs only inside the supplier at item
     * registration, which is why the block has to exist by then.
     */
    public static final RegistryObject<Item> TIME_TERMINATION =
            ITEMS.register("time_termination",
                    () -> new BlockItem(ModBlocks.TIME_TERMINATION.get(),
                            new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC)));

    /**
     * Plain EPIC item with no block behind it, unlike the neighbouring EPIC entries.
     */
    public static final RegistryObject<Item> SUN_MOON_CORE =
            ITEMS.register("sun_moon_core",
                    () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC)));

    /**
     * Block item for ModBlocks.FORCE_CORE, resolved the same lazy way as TIME_TERMINATION.
     */
    public static final RegistryObject<Item> FORCE_CORE =
            ITEMS.register("force_core",
                    () -> new BlockItem(ModBlocks.FORCE_CORE.get(),
                            new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC)));

    /**
     * Unlike the other EPIC block items here, passes 16 rather than 64 to m_41487_.
     */
    public static final RegistryObject<Item> DAY_NIGHT =
            ITEMS.register("day_night",
                    () -> new BlockItem(ModBlocks.DAY_NIGHT.get(),
                            new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    // --- Ink Water & Mystic Pen & Writing Desk ---
    public static final RegistryObject<Item> INK_WATER =
            ITEMS.register("ink_water",
                    () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * Plain Item like INK_WATER, with no Rarity set and 1 passed to m_41487_.
     */
    public static final RegistryObject<Item> MYSTIC_PEN =
            ITEMS.register("mystic_pen",
                    () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * Block item for ModBlocks.WRITING_DESK, marked RARE.
     */
    public static final RegistryObject<Item> WRITING_DESK =
            ITEMS.register("writing_desk",
                    () -> new BlockItem(ModBlocks.WRITING_DESK.get(),
                            new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));


    // --- Space Button Item ---
    public static final RegistryObject<Item> SPACE_BUTTON =
            ITEMS.register("space_button",
                    SpaceButtonItem::new);

    // --- Years Talisman ---
    public static final RegistryObject<Item> YEARS_TALISMAN =
            ITEMS.register("years_talisman",
                    YearsTalismanItem::new);




    /**
     * Block item without a Rarity, so it keeps the default that Item.Properties starts with.
     */
    public static final RegistryObject<Item> PURE_AMETHYST =
            ITEMS.register("pure_amethyst",
                    () -> new BlockItem(ModBlocks.PURE_AMETHYST.get(),
                            new Item.Properties().m_41487_(64)));

    /**
     * Same setup as PURE_AMETHYST, for ModBlocks.DEEP_AMETHYST.
     */
    public static final RegistryObject<Item> DEEP_AMETHYST =
            ITEMS.register("deep_amethyst",
                    () -> new BlockItem(ModBlocks.DEEP_AMETHYST.get(),
                            new Item.Properties().m_41487_(64)));


    /**
     * Plain EPIC item with 1 passed to m_41487_.
     */
    public static final RegistryObject<Item> CLEAR_TEAR =
            ITEMS.register("clear_tear",
                    () -> new Item(new Item.Properties().m_41487_(1)
                            .m_41497_(Rarity.EPIC)));

    /**
     * Uses PortalBlockItem so the tooltip reports whether the stack carries an anchor in
     * PhaseCharmItem's tag format.
     */
    public static final RegistryObject<Item> PORTAL =
            ITEMS.register("portal",
                    () -> new PortalBlockItem(ModBlocks.PORTAL.get(),
                            new Item.Properties().m_41487_(1)));



    /**
     * Block item for ModBlocks.AMETHYST_MIRROR, set up like PURE_AMETHYST.
     */
    public static final RegistryObject<Item> AMETHYST_MIRROR =
            ITEMS.register("amethyst_mirror",
                    () -> new BlockItem(ModBlocks.AMETHYST_MIRROR.get(),
                            new Item.Properties().m_41487_(64)));




    /**
     * These two icons are the only entries built from untouched default Properties.
     */
    public static final RegistryObject<Item> ANGER_ICON = ITEMS.register("anger_icon", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SHIELD_ICON = ITEMS.register("shield_icon", () -> new Item(new Item.Properties()));



}
