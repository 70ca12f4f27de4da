/*
 * Draws the SpaceButtonMenu on the vanilla 54-slot chest background, a 176×222 panel centred on
 * the screen. Rendering goes in order: dimmed background, then the parent's panel and slots, then
 * tooltips for hovered items.
 */
package com.Torvoza.amethyst_craft.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class SpaceButtonScreen extends AbstractContainerScreen<SpaceButtonMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");

    public SpaceButtonScreen(SpaceButtonMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 222;
        // The inventory label sits 94 px above the panel's bottom edge: 222 − 94 = 128.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dim layer must come first and the tooltip call last, so tooltips draw over the
        // slots.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderTexture(0, TEXTURE);
        // Centres the panel; for example, on a 427 px wide screen, (427 − 176) / 2 = 125.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
    }
}
