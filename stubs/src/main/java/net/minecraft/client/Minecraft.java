// Stand-in for Minecraft's Minecraft: the client, holding its window, level, player, renderers and the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.server.packs.resources.ResourceManager;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    @Nullable
    private static Minecraft instance;

    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_;
    public LevelRenderer levelRenderer;
    public final Font font = new Font();
    @Nullable
    public Screen screen;
    /** Where the pointer is over the window, in GUI pixels. */
    public double mouseX;
    public double mouseY;

    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ResourceManager resourceManager;
    private final SkinManager skinManager = new SkinManager();
    /** The buffers the level's entities are drawn into: one builder shared by every type. */
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.immediateWithBuffers(Map.of(), new BufferBuilder(1 << 16));

    /** Made once, on the render thread that owns the window's GL context. */
    public Minecraft(Window window, ResourceManager resourceManager) {
        instance = this;
        this.window = window;
        this.resourceManager = resourceManager;
        this.mainRenderTarget = new TextureTarget(window.m_85441_(), window.m_85442_(), true, false);
        this.f_91063_ = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher();
        GLFW.glfwSetCursorPosCallback(window.m_85439_(), (handle, x, y) -> {
            mouseX = x;
            mouseY = y;
        });
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public SkinManager m_91109_() {
        return skinManager;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** Closes the open screen, if any, and shows the new one sized to the window (GUI scale 1). */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.m_85441_(), window.m_85442_());
    }
}
