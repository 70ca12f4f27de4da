/*
 * Binds each of the mod's two menu types to the screen class that displays it, once client setup
 * runs. The class subscribes to the mod event bus for the client distribution only. The setup
 * handler queues the bindings so they run on the main thread, reading the registered types from
 * ModMenuTypes.
 */
package com.Torvoza.amethyst_craft;

import com.Torvoza.amethyst_craft.screen.SpaceButtonMenu;
import com.Torvoza.amethyst_craft.screen.SpaceButtonScreen;
import com.Torvoza.amethyst_craft.screen.WritingDeskMenu;
import com.Torvoza.amethyst_craft.screen.WritingDeskScreen;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Forge registers the static handlers automatically. With value set to Dist.CLIENT the class is
 * skipped on a dedicated server, keeping the screen classes out of server code.
 */
@Mod.EventBusSubscriber(
        modid = "amethyst_craft",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {

        // FMLClientSetupEvent can be dispatched off the main thread, and enqueueWork defers the
        // bindings to the main thread.
        event.enqueueWork(() -> {

            // ModMenuTypes.WRITING_DESK_MENU.get() needs the menu type to be registered already,
            // which holds by client setup; the lambda builds a WritingDeskScreen from the menu,
            // player inventory and title.
            MenuScreens.m_96206_(
                    ModMenuTypes.WRITING_DESK_MENU.get(),
                    (WritingDeskMenu menu, Inventory inv, Component title) -> new WritingDeskScreen(menu, inv, title)
            );

            // Same binding for SPACE_BUTTON_MENU and SpaceButtonScreen.
            MenuScreens.m_96206_(
                    ModMenuTypes.SPACE_BUTTON_MENU.get(),
                    (SpaceButtonMenu menu, Inventory inv, Component title) -> new SpaceButtonScreen(menu, inv, title)
            );
        });
    }
}
