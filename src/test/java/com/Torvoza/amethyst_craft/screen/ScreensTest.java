/*
 * Runs a client beside the server host and checks what the writing desk and space button screens
 * draw, reading the blits, texts and tooltips recorded in the last frame. A single player, joined
 * once and kept floating, opens a fresh desk on every openDesk call. frameAt puts the pointer
 * relative to the centred panel, whose height depends on which screen is open, so drawn positions
 * can be compared with the panel's own blit.
 */
package com.Torvoza.amethyst_craft.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.ModMenuTypes;
import com.Torvoza.amethyst_craft.TestHost;
import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.WritingDeskBlockEntity;
import com.Torvoza.amethyst_craft.item.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.GuiGraphics.Tooltip;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import standin.Client;
import standin.Host;

class ScreensTest {
    private static final Host HOST = TestHost.client();
    private static final Minecraft MC = HOST.client.minecraft;
    private static final ServerPlayer PLAYER = HOST.join(Client.PLAYER_NAME, 0.5, 64, 0.5);
    /**
     * Shared by all tests in the class; it sets the next desk's x to 3, 5, 7 and so on, so earlier
     * desks are left alone.
     */
    private static int nextDesk;

    static {
        // Floating, so the player stays within reach of the desks it uses.
        PLAYER.m_20242_(true);
    }

    /** Places a desk, uses it, fills pen, book and ink and lets it work for the ticks. */
    private static WritingDeskScreen openDesk(int ticks) {
        BlockPos pos = new BlockPos(3 + 2 * nextDesk++, 64, 0);
        HOST.server.m_129783_().m_46597_(pos, ModBlocks.WRITING_DESK.get().m_49966_());
        PLAYER.f_8941_.m_7179_(PLAYER, PLAYER.m_9236_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        WritingDeskScreen screen = assertInstanceOf(WritingDeskScreen.class, MC.screen);
        // The client shows a menu of its own, kept in step with the one the server opened.
        AbstractContainerMenu menu = PLAYER.f_36096_;
        assertNotSame(menu, MC.f_91074_.f_36096_);
        // A book with one stored enchantment, a pen and ink go straight into slots 0, 1 and 2 of
        // the server's menu; the client's copy is checked only after ticks.
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantedBookItem.addStored(book, "minecraft:sharpness", 1);
        menu.m_38853_(0).m_5852_(new ItemStack(WritingDeskBlockEntity.getPenItem()));
        menu.m_38853_(1).m_5852_(book);
        menu.m_38853_(2).m_5852_(new ItemStack(WritingDeskBlockEntity.getInkItem()));
        HOST.tick(ticks);
        return screen;
    }

    /** A frame with the pointer at (dx, dy) inside the panel; what the screen drew, panel origin first. */
    private static List<Drawn> frameAt(int dx, int dy) {
        // The panel is 176 wide and centred, so on a 400-wide screen its left edge is (400 - 176)
        // / 2 = 112, and dx 3 puts the pointer at 115.
        MC.mouseX = (MC.screen.f_96543_ - 176) / 2 + dx;
        MC.mouseY = (MC.screen.f_96544_ - panelHeight()) / 2 + dy;
        HOST.client.frame();
        return HOST.client.lastGui.drawn();
    }

    private static int panelHeight() {
        // 222 for the space button's panel and 202 for the desk; a wrong height would shift every
        // dy.
        return MC.screen instanceof SpaceButtonScreen ? 222 : 202;
    }

    private static List<Blit> blits(List<Drawn> drawn, int u) {
        // Blits are told apart by their source u: in these tests 0 is the panel background and 200
        // the progress arrow.
        return drawn.stream().filter(d -> d instanceof Blit b && b.u() == u).map(Blit.class::cast).toList();
    }

    @Test
    void deskAndSpaceButtonMenusOpenTheirScreensOnTheClient() {
        openDesk(50);
        assertTrue(MC.f_91074_.f_36096_.m_38853_(1).m_7993_().m_150930_(Items.f_42690_), "the server's book shows on the client");
        // The pointer sits over the arrow at panel offset (108, 53). After 50 ticks the tooltip
        // carries 50, 200 and 25, the last being 50 of 200 as a percent.
        List<Drawn> drawn = frameAt(108 + 3, 53 + 8);
        Blit panel = blits(drawn, 0).get(0);
        assertEquals(List.of(176, 202), List.of(panel.width(), panel.height()));
        Blit arrow = blits(drawn, 200).get(0);
        assertEquals(List.of(panel.x() + 108, panel.y() + 53, 6, 16), List.of(arrow.x(), arrow.y(), arrow.width(), arrow.height()));
        Tooltip tip = drawn.stream().filter(Tooltip.class::isInstance).map(Tooltip.class::cast).findFirst().orElseThrow();
        assertEquals("container.amethyst_craft.writing_desk.progress[50, 200, 25]", tip.text());
        // The first two texts are labels at panel offsets (8, 15) and (8, 121).
        List<Text> labels = drawn.stream().filter(Text.class::isInstance).map(Text.class::cast).toList();
        assertEquals(List.of(panel.x() + 8, panel.y() + 15, panel.x() + 8, panel.y() + 121),
                List.of(labels.get(0).x(), labels.get(0).y(), labels.get(1).x(), labels.get(1).y()));

        PLAYER.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SPACE_BUTTON.get()));
        // Using the space button from the main hand switches the client to its own screen and
        // menu; there, menu slot 81 is the first hotbar slot, which holds the button.
        PLAYER.f_8941_.m_6261_(PLAYER, PLAYER.m_9236_(), PLAYER.m_21205_(), InteractionHand.MAIN_HAND);
        assertInstanceOf(SpaceButtonScreen.class, MC.screen);
        assertInstanceOf(SpaceButtonMenu.class, MC.f_91074_.f_36096_);
        assertTrue(MC.f_91074_.f_36096_.m_38853_(81).m_7993_().m_150930_(ModItems.SPACE_BUTTON.get()), "the hotbar's first slot");
        Blit chest = blits(frameAt(0, 0), 0).get(0);
        assertEquals(List.of(176, 222), List.of(chest.width(), chest.height()));
    }

    @Test
    void theArrowShowsAtLeastOnePixelOnceWorkStarts() {
        openDesk(1);
        // Even a single tick of work draws an arrow one pixel wide.
        assertEquals(1, blits(frameAt(0, 0), 200).get(0).width());
    }

    @Test
    void aMenuWithoutItsDataYetShowsNoArrowAndZeroPercent() {
        // Opened straight from the menu type with window id 99 and no data from a server, the
        // screen draws no arrow and a tooltip of zeros at the pointer.
        MenuScreens.create(ModMenuTypes.WRITING_DESK_MENU.get(), MC, 99, Component.m_237113_("Writing Desk"));
        List<Drawn> drawn = frameAt(108, 53);
        assertTrue(blits(drawn, 200).isEmpty());
        assertTrue(drawn.contains(new Tooltip("container.amethyst_craft.writing_desk.progress[0, 0, 0]",
                (int) MC.mouseX, (int) MC.mouseY)));
    }
}
