/*
 * Draws the writing desk menu as a centred 176×202 panel from the mod texture, with a progress
 * arrow filled in proportion to the menu's progress values. It also draws four one-pixel gold
 * corner marks around the frame at (134, 47), shows a tooltip with progress, maximum and percent
 * while the cursor is over the arrow, and draws the title and inventory labels in dark grey
 * without shadow.
 */
package com.Torvoza.amethyst_craft.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class WritingDeskScreen extends AbstractContainerScreen<WritingDeskMenu> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("amethyst_craft", "textures/gui/writing_desk.png");
    /**
     * The arrow fill is copied from texture (200, 0), is up to 24×16, and is drawn at panel offset
     * (108, 53).
     */
    private static final int ARROW_TEX_U = 200;
    private static final int ARROW_TEX_V = 0;
    private static final int ARROW_W = 24;
    private static final int ARROW_H = 16;
    private static final int ARROW_GUI_X = 108;
    private static final int ARROW_GUI_Y = 53;


    public WritingDeskScreen(WritingDeskMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 202;
        // The title sits at y 15 and the inventory label at y 121, both relative to the panel.
        this.f_97729_ = 15;
        this.f_97731_ = 121;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderTexture(0, TEXTURE);
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
        int progress = this.f_97732_.getProgress();
        int maxProgress = this.f_97732_.getMaxProgress();


        // Nothing is drawn when idle, and a zero maximum never reaches the division.
        if (maxProgress > 0 && progress > 0) {
            // For example, progress 30 of 120 fills 24 × 0.25 = 6 px; a very small ratio still
            // draws 1 px.
            int filledWidth = (int) (ARROW_W * ((float) progress / maxProgress));
            if (filledWidth < 1) filledWidth = 1;
            graphics.m_280218_(TEXTURE, x + ARROW_GUI_X, y + ARROW_GUI_Y, ARROW_TEX_U, ARROW_TEX_V, filledWidth, ARROW_H);
        }

        int outX = x + 134;
        int outY = y + 47;
        // Corner offsets of 0 and 25 from (134, 47) mark a 26 px square; each mark is a 1×1 fill
        // in opaque gold.
        int[][] corners = {{outX, outY}, {outX + 25, outY}, {outX, outY + 25}, {outX + 25, outY + 25}};
        for (int[] c : corners) {
            graphics.m_280509_(c[0], c[1], c[0] + 1, c[1] + 1, 0xFFFFD66B);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // The hit test covers the whole 24×16 arrow area whatever its fill, with left and top
        // inclusive and right and bottom exclusive.
        if (mouseX >= x + ARROW_GUI_X && mouseX < x + ARROW_GUI_X + ARROW_W
                && mouseY >= y + ARROW_GUI_Y && mouseY < y + ARROW_GUI_Y + ARROW_H) {
            int progress = this.f_97732_.getProgress();
            int maxProgress = this.f_97732_.getMaxProgress();
            // For example, 45 of 60 gives 75; a zero maximum shows 0 instead of dividing.
            int percent = maxProgress > 0 ? (int) (100.0f * progress / maxProgress) : 0;
            // The translation key receives progress, maximum and percent as its three arguments.
            Component tip = Component.m_237110_("container.amethyst_craft.writing_desk.progress",
                    progress, maxProgress, percent);
            graphics.m_280557_(this.f_96547_, tip, mouseX, mouseY);
        }

        // Hovered-item tooltips are drawn after the progress tooltip.
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Both labels use colour 0x404040 with the shadow flag false, at the positions set in the
        // constructor.
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }
}
