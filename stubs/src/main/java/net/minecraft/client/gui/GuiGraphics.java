// Stand-in for Minecraft's GuiGraphics: takes a screen's draw calls, placed by its pose, in the order they come.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class GuiGraphics {
    /** One thing drawn, in screen pixels. */
    public sealed interface Drawn permits Blit, Fill, Text, Tooltip {
    }

    /** A width × height part of the texture, from (u, v), put at (x, y). */
    public record Blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) implements Drawn {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) implements Drawn {
    }

    public record Tooltip(String text, int x, int y) implements Drawn {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    /** blit */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        Vector3f at = placed(x, y);
        drawn.add(new Blit(texture, (int) at.x, (int) at.y, u, v, width, height));
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = placed(x1, y1);
        Vector3f b = placed(x2, y2);
        drawn.add(new Fill((int) a.x, (int) a.y, (int) b.x, (int) b.y, color));
    }

    /** renderTooltip: the text in a box beside the pointer. */
    public void m_280557_(Font font, Component text, int x, int y) {
        Vector3f at = placed(x, y);
        drawn.add(new Tooltip(text.getString(), (int) at.x, (int) at.y));
    }

    /** drawString; returns the x just past the text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        Vector3f at = placed(x, y);
        String s = text.getString();
        drawn.add(new Text(s, (int) at.x, (int) at.y, color, shadow));
        return x + font.width(s) + (shadow ? 1 : 0);
    }

    private Vector3f placed(int x, int y) {
        return pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0.0F));
    }
}
