/*
 * Registers one creative tab, amethyst_tab, through CREATIVE_MODE_TABS, which has to be registered
 * on the mod event bus for AMETHYST_TAB to exist. The tab shows an AMETHYST_CORE icon and lists 19
 * ModItems entries in a fixed order. Items are read inside suppliers and the display callback, so
 * they are resolved only when the tab is built or filled, after item registration.
 */
package com.Torvoza.amethyst_craft.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTab {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "amethyst_craft");

    /**
     * The builder lambda runs when the register fires, not when this class loads.
     */
    public static final RegistryObject<CreativeModeTab> AMETHYST_TAB = CREATIVE_MODE_TABS.register("amethyst_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.amethyst_craft.amethyst_tab"))
                    .m_257737_(() -> new ItemStack(ModItems.AMETHYST_CORE.get()))
                    .m_257501_((pParameters, pOutput) -> {
                        // Items are accepted in this order, which is the order they show in the
                        // tab; listing the same item twice would add it twice.
                        pOutput.m_246326_(ModItems.AMETHYST_CORE.get());
                        pOutput.m_246326_(ModItems.PHASE_CHARM.get());
                        pOutput.m_246326_(ModItems.AMETHYST_SPEAR.get());
                        pOutput.m_246326_(ModItems.PURE_AMETHYST.get());
                        pOutput.m_246326_(ModItems.DEEP_AMETHYST.get());
                        pOutput.m_246326_(ModItems.AMETHYST_MIRROR.get());
                        pOutput.m_246326_(ModItems.PORTAL.get());
                        pOutput.m_246326_(ModItems.CLEAR_TEAR.get());
                        pOutput.m_246326_(ModItems.TIME_DUST.get());
                        pOutput.m_246326_(ModItems.TIME_TREASURE.get());
                        pOutput.m_246326_(ModItems.TIME_TERMINATION.get());
                        pOutput.m_246326_(ModItems.SUN_MOON_CORE.get());
                        pOutput.m_246326_(ModItems.FORCE_CORE.get());
                        pOutput.m_246326_(ModItems.DAY_NIGHT.get());
                        pOutput.m_246326_(ModItems.INK_WATER.get());
                        pOutput.m_246326_(ModItems.MYSTIC_PEN.get());
                        pOutput.m_246326_(ModItems.WRITING_DESK.get());
                        pOutput.m_246326_(ModItems.SPACE_BUTTON.get());
                        pOutput.m_246326_(ModItems.YEARS_TALISMAN.get());
                    }).m_257652_());
}
