/*
 * Declares two menu types through a DeferredRegister under the "amethyst_craft" namespace, with
 * the ids writing_desk and space_button. Each supplier runs only when MENU_TYPES is attached to
 * the mod event bus, and get() on either entry works only after that registration.
 */
package com.Torvoza.amethyst_craft;

import com.Torvoza.amethyst_craft.screen.SpaceButtonMenu;
import com.Torvoza.amethyst_craft.screen.WritingDeskMenu;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "amethyst_craft");

    /**
     * WritingDeskMenu::new serves as the factory for creating the menu from its type; both entries
     * pass the same FeatureFlags set.
     */
    public static final RegistryObject<MenuType<WritingDeskMenu>> WRITING_DESK_MENU =
            MENU_TYPES.register("writing_desk",
                    () -> new MenuType<>(WritingDeskMenu::new, FeatureFlags.f_244332_));

    /**
     * Same pattern for SpaceButtonMenu under id space_button.
     */
    public static final RegistryObject<MenuType<SpaceButtonMenu>> SPACE_BUTTON_MENU =
            MENU_TYPES.register("space_button",
                    () -> new MenuType<>(SpaceButtonMenu::new, FeatureFlags.f_244332_));
}
