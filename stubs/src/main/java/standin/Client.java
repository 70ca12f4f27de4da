// Stand-in for the game's client: opens the window, fires the client events, reloads resources, joins a level and draws frames.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class Client {
    /** The player this client plays as; a server player joined under the same name is its other half. */
    public static final String PLAYER_NAME = "Dev";
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    /** Frames are drawn at tick boundaries. */
    private static final float PARTIAL_TICK = 1.0F;

    private final Host host;
    public final Minecraft minecraft;
    public final Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = new LinkedHashMap<>();
    public final EntityModelSet models = new EntityModelSet();
    public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    /** What the open screen drew in the last frame, or null when none was open. */
    @Nullable
    public GuiGraphics lastGui;
    /** The entities the last frame sent to the dispatcher, in the order drawn. */
    public final List<Entity> drawnEntities = new ArrayList<>();
    public int frames;
    /** This client's end of the connection of the server player who joins under its name. */
    public final ClientPacketListener connection;

    Client(Host host) {
        this.host = host;
        Window window = Window.open(WIDTH, HEIGHT, host.modId);
        minecraft = new Minecraft(window, ResourceManager.ofClassPath(Client.class.getClassLoader()));
        minecraft.f_91063_.loadShaders(minecraft.m_91098_());
        host.report.add("Client window " + window.m_85441_() + "x" + window.m_85442_() + ", OpenGL " + GL11.glGetString(GL11.GL_VERSION));

        host.postLifecycle(new FMLClientSetupEvent());
        host.report.add("Menu screens for " + MenuScreens.registered().stream().map(t -> String.valueOf(ForgeRegistries.MENU_TYPES.getKey(t))).toList());
        host.modBus.post(new EntityRenderersEvent.RegisterRenderers(rendererProviders));
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        host.modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        layers.forEach((layer, definition) -> models.register(layer, definition.get()));
        host.report.add("Layer definitions " + layers.keySet());
        List<RegisterShadersEvent.Registered> shaders = new ArrayList<>();
        host.modBus.post(new RegisterShadersEvent(minecraft.m_91098_(), shaders));
        shaders.forEach(r -> r.onLoaded().accept(r.shader()));
        host.report.add("Shaders " + shaders.stream().map(r -> r.shader().toString()).toList());
        host.modBus.post(new RegisterClientReloadListenersEvent(reloadListeners));
        reload();
        host.report.add("Entity renderers " + minecraft.m_91290_().renderers().entrySet().stream()
                .map(e -> ForgeRegistries.ENTITY_TYPES.getKey(e.getKey()) + "=" + e.getValue().getClass().getSimpleName()).toList());
        host.report.add("Resource reload ran " + reloadListeners.size() + " listener(s)");

        ClientLevel level = new ClientLevel(Level.f_46428_, new DimensionSpecialEffects.OverworldEffects());
        // The player's UUID is hashed from the bare name here, while the game's offline UUID
        // hashes the name with an "OfflinePlayer:" prefix, so the two ids differ.
        LocalPlayer player = new LocalPlayer(level, new GameProfile(UUID.nameUUIDFromBytes(PLAYER_NAME.getBytes(StandardCharsets.UTF_8)), PLAYER_NAME));
        level.m_7967_(player);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = player;
        minecraft.levelRenderer.setLevel(level);
        connection = new ClientPacketListener(minecraft);
        host.report.add("Client joined " + level.m_46472_().m_135782_() + " as " + PLAYER_NAME);
    }

    /** A resource reload: every renderer is made again from its provider, then each listener runs. */
    public void reload() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.m_91290_(), models, new ModelManager(), new ItemInHandRenderer());
        // A reload here does not reload shaders or post RegisterShadersEvent again, unlike the
        // game, which does both on each resource reload.
        minecraft.m_91290_().reload(rendererProviders, context);
        ProfilerFiller profiler = new ProfilerFiller.Stack();
        // Each listener runs in turn on this thread with one profiler, unlike the game, which runs
        // every listener's preparation on background executors and applies the results on the main
        // thread after a shared barrier.
        for (PreparableReloadListener listener : reloadListeners) listener.reload(minecraft.m_91098_(), profiler);
    }

    /**
     * One frame from the player's eyes: culls, clears the main target to the fog colour, posts the
     * level stages with the entities drawn between them, draws the open screen and shows the main
     * target in the window.
     */
    public void frame() {
        Minecraft mc = minecraft;
        ClientLevel level = mc.f_91073_;
        Camera camera = mc.f_91063_.m_109153_();
        camera.setup(mc.f_91074_);
        Matrix4f projection = mc.f_91063_.m_253088_(mc.f_91066_.m_231837_().m_231551_());
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        RenderSystem.getModelViewStack().m_85850_().m_252922_().identity();
        RenderSystem.applyModelViewMatrix();
        PoseStack pose = new PoseStack();
        pose.m_85850_().m_252922_().set(camera.viewRotation());
        LevelRenderer levelRenderer = mc.levelRenderer;
        levelRenderer.m_253210_(pose, camera.m_90583_(), projection);
        Frustum frustum = levelRenderer.getFrustum();
        levelRenderer.m_194354_(frustum);
        mc.m_91290_().m_114408_(level, camera, null);

        Vec3 fog = level.fogColor;
        RenderSystem.setShaderFogColor((float) fog.f_82479_, (float) fog.f_82480_, (float) fog.f_82481_, 1.0F);
        // The partial tick is fixed at 1 for every frame, unlike the game, which passes the
        // fraction of the current tick already elapsed, between 0 and 1, so moving entities are
        // drawn at their tick positions.
        FogRenderer.m_234172_(camera, FogRenderer.FogMode.FOG_TERRAIN, mc.f_91063_.m_109152_(), false, PARTIAL_TICK);
        RenderTarget main = mc.m_91385_();
        main.m_83931_((float) fog.f_82479_, (float) fog.f_82480_, (float) fog.f_82481_, 1.0F);
        main.m_83954_(false);
        main.m_83947_(true);
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.depthMask(true);
        // Only two stages are posted and no terrain is drawn, unlike the game, which posts a stage
        // after the sky, each block layer, entities, block entities, particles, weather and more.
        host.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, levelRenderer, pose, projection, PARTIAL_TICK, camera));
        renderEntities(level, camera, frustum, pose);
        host.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, levelRenderer, pose, projection, PARTIAL_TICK, camera));

        lastGui = null;
        if (mc.screen != null) {
            lastGui = new GuiGraphics();
            mc.screen.m_88315_(lastGui, (int) mc.mouseX, (int) mc.mouseY, PARTIAL_TICK);
        }

        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
        GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, main.f_83915_, main.f_83916_, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        mc.m_91268_().updateDisplay();
        frames++;
    }

    /**
     * The level renderer's entity pass: every entity but the camera's that the dispatcher finds in
     * view is drawn relative to the camera with the pose's rotation, then the batch is ended.
     */
    private void renderEntities(ClientLevel level, Camera camera, Frustum frustum, PoseStack pose) {
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        MultiBufferSource.BufferSource buffers = minecraft.bufferSource();
        Vec3 cam = camera.m_90583_();
        drawnEntities.clear();
        for (Entity entity : level.m_104735_()) {
            if (entity == minecraft.f_91074_ || !dispatcher.m_114397_(entity, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            drawnEntities.add(entity);
            dispatcher.m_114384_(entity, entity.m_20185_() - cam.f_82479_, entity.m_20186_() - cam.f_82480_, entity.m_20189_() - cam.f_82481_,
                    entity.m_146908_(), PARTIAL_TICK, pose, buffers, dispatcher.m_114394_(entity, PARTIAL_TICK));
        }
        buffers.m_109911_();
    }
}
