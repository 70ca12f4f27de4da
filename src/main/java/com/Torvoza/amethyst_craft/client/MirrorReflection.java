/*
 * Draws working planar mirrors for amethyst mirror blocks on the client, in two render stages. At
 * AFTER_CUTOUT_BLOCKS, render casts a grid of screen rays to find mirror planes and renders the
 * world from each plane's reflected eye into offscreen targets, using oblique projections. It
 * optionally renders nested levels between facing mirrors and feeds their images back up the
 * chain. It then draws a quad per mirror block that samples the result, and records a Replay for
 * each surface. At AFTER_LEVEL, replaySurfaces draws those quads again over the finished frame and
 * emits diagnostic dumps. All state is static: the rendering flag guards against re-entry, and
 * scan caches, hold sets and size-hysteresis counters carry over between frames.
 */
package com.Torvoza.amethyst_craft.client;

import com.Torvoza.amethyst_craft.AmethystConfig;
import com.Torvoza.amethyst_craft.block.AmethystMirrorBlock;
import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.compat.RendererCompat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

@Mod.EventBusSubscriber(modid = "amethyst_craft", value = Dist.CLIENT)
public final class MirrorReflection {
    private static final Logger LOGGER = LogManager.getLogger("amethyst_craft/mirror");

    /**
     * Squared form of 64 blocks; a plane is dropped when the average of its block centres lies
     * farther than this from the scanning eye.
     */
    private static final double MAX_DISTANCE_SQ = 64.0 * 64.0;
    /**
     * Rays advance in 0.4-block steps up to 64 blocks, so one ray takes about 161 samples; samples
     * landing in the block just visited are skipped.
     */
    private static final double RAY_LENGTH = 64.0;
    private static final double RAY_STEP = 0.4;
    /**
     * Caps both the breadth-first plane flood and the block list kept per plane, which bounds the
     * quads drawn and corners projected per surface.
     */
    private static final int MAX_PLANE_BLOCKS = 512;
    /**
     * Subtracted from the oblique projection's depth row and sent to the mirror shader; replay
     * draws multiply the uniform by 8.
     */
    private static final float MIRROR_DEPTH_BIAS = 1.0E-4F;
    /**
     * Negative polygon-offset units pull the mirror quad toward the viewer, so it passes the
     * LEQUAL depth test against the block face it lies on.
     */
    private static final float Z_OFFSET_UNITS = -8.0F;
    private static final float Z_OFFSET_FACTOR = 0.0F;
    private static final float CLIP_BIAS = 1.0E-4F;
    /**
     * Projected corners whose clip w is below 0.25 are near or behind the eye and count as
     * rejected in coverWindow, which then falls back to a fixed window.
     */
    private static final float COVER_NEAR_W = 0.25F;
    /**
     * Upper bound on the cover window's span in NDC units: 2 is exactly the screen, and 6 lets the
     * offscreen projection see three screen widths.
     */
    private static final float COVER_MAX_SPAN = 6.0F;
    /**
     * Supersample ceiling; the level-1 target is at most twice the window size on each axis.
     */
    private static final float COVER_MAX_SUPERSAMPLE = 2.0F;
    /**
     * Carried between frames: rises at once to a higher wanted value and drifts down by 2% of the
     * gap per frame, then snaps to a quarter step.
     */
    private static float smoothedSupersample = 1.0F;
    /**
     * A span within 0.35 of the settled span is treated as unchanged.
     */
    private static final float COVER_SPAN_HYSTERESIS = 0.35F;
    private static final int COVER_SPAN_SETTLE_FRAMES = 6;
    /**
     * Starts at 2, the full-screen span, so the first frames request supersample 1.
     */
    private static float settledSpan = COVER_MAX_SPAN / 3.0F;
    /**
     * Negative means no candidate span is waiting to settle.
     */
    private static float pendingSpan = -1.0F;
    private static int pendingSpanFrames;

    /**
     * A new level-1 size must be requested on 12 consecutive frames before the target is
     * reallocated, so a span that flickers does not rebuild the target every frame.
     */
    private static final int TARGET_RESIZE_SETTLE_FRAMES = 12;
    private static int pendingTargetW = -1;
    private static int pendingTargetH = -1;
    private static int pendingTargetFrames;

    /**
     * Holds what replaySurfaces needs to draw one surface again after the level: the main view and
     * projection, the eye for culling, the image to sample, and the reflection's view-projection.
     * The iris flag records that the composite went through the Iris bridge.
     */
    private record Replay(MirrorPlane plane, Matrix4f view, Matrix4f projection, Vec3 eye,
                          RenderTarget sampled, Matrix4f viewProj, Fade fade, boolean iris) {}
    private static final List<Replay> REPLAYS = new ArrayList<>();
    /**
     * The next surface redraws target, so each earlier surface's replay samples a copy of its
     * image, one per surface index.
     */
    private static final List<RenderTarget> replayCopies = new ArrayList<>();
    /**
     * Widens the computed cover window by 2% so corner texels are not sampled right at the texture
     * edge.
     */
    private static final float COVER_MARGIN = 1.02F;
    /**
     * 25 columns by 17 rows gives 425 rays per scan, one through the centre of each grid cell.
     */
    private static final int GRID_X = 25;
    private static final int GRID_Y = 17;
    /**
     * A scan result is reused while the eye has moved less than 2 blocks and fewer than 250 ms
     * have passed.
     */
    private static final double CACHE_MOVE_SQ = 2.0 * 2.0;
    private static final long RESCAN_MILLIS = 250L;
    private static final float MIN_FACING = 0.2F;
    /**
     * Bonus for planes chosen on the previous scan. A held plane with the minimum score 0.1 +
     * 36.125 = 36.225 still outranks a new plane with up to 36 votes at full lean, so the choice
     * does not jump between near-equal planes.
     */
    private static final double HOLD_VOTES = 36.125;

    /**
     * Fallbacks used while the config cannot be read.
     */
    private static final int DEFAULT_TUNNEL_LEVELS = 8;
    private static final float DEFAULT_TUNNEL_REFLECTIVITY = 0.85F;
    private static final float DEFAULT_TUNNEL_FOG_FADE = 0.12F;
    private static final int DEFAULT_TUNNEL_REUSE_FROM = 3;
    private static final int DEFAULT_TUNNEL_REUSE_PASSES = 8;

    // Tunnel depth cap while Sodium renders the terrain.
    private static final int DEFAULT_SODIUM_TUNNEL_LEVELS = 2;

    /**
     * Reads the configured nesting depth, or 8 when the config is unavailable. Under Sodium
     * terrain the result is capped by sodiumTunnelLevels, so a configured 8 with the default
     * Sodium cap yields 2.
     */
    private static int tunnelLevels() {
        int n;
        try {
            n = Mth.m_14045_(AmethystConfig.MIRROR_TUNNEL_LEVELS.get(), 1, 4096);
        } catch (IllegalStateException | NullPointerException e) {
            n = DEFAULT_TUNNEL_LEVELS;
        }
        // Level 1 is the direct reflection, so a result of 1 disables inner levels.
        return sodiumTerrainEnabled() ? Math.min(n, sodiumTunnelLevels()) : n;
    }

    /**
     * Sodium-specific depth cap, read from config with its own fallback of 2.
     */
    private static int sodiumTunnelLevels() {
        try {
            return Mth.m_14045_(AmethystConfig.MIRROR_SODIUM_TUNNEL_LEVELS.get(), 1, 4096);
        } catch (IllegalStateException | NullPointerException e) {
            return DEFAULT_SODIUM_TUNNEL_LEVELS;
        }
    }

    private static boolean sodiumTerrainEnabled() {
        return RendererCompat.sodiumTerrain();
    }
    /**
     * Brightness factor applied each time an image is drawn into a shallower level during tunnel
     * reuse.
     */
    private static float tunnelReflectivity() {
        try {
            return (float) Mth.m_14008_(AmethystConfig.MIRROR_TUNNEL_REFLECTIVITY.get(), 0.0, 1.0);
        } catch (IllegalStateException | NullPointerException e) {
            return DEFAULT_TUNNEL_REFLECTIVITY;
        }
    }
    /**
     * Fog blend amount handed to the mirror shader with every surface draw.
     */
    private static float tunnelFogFade() {
        try {
            return (float) Mth.m_14008_(AmethystConfig.MIRROR_TUNNEL_FOG_FADE.get(), 0.0, 1.0);
        } catch (IllegalStateException | NullPointerException e) {
            return DEFAULT_TUNNEL_FOG_FADE;
        }
    }

    /**
     * A chain whose total depth is below this value does not get its deepest level filled; 0 turns
     * the fill off entirely.
     */
    private static int tunnelReuseFrom() {
        try {
            return Mth.m_14045_(AmethystConfig.MIRROR_TUNNEL_REUSE_FROM.get(), 0, 4096);
        } catch (IllegalStateException | NullPointerException e) {
            return DEFAULT_TUNNEL_REUSE_FROM;
        }
    }

    /**
     * Number of times per surface the whole feedback sequence runs; each pass lets an image climb
     * one more bounce.
     */
    private static int tunnelReusePasses() {
        try {
            return Mth.m_14045_(AmethystConfig.MIRROR_TUNNEL_REUSE_PASSES.get(), 1, 64);
        } catch (IllegalStateException | NullPointerException e) {
            return DEFAULT_TUNNEL_REUSE_PASSES;
        }
    }

    /**
     * Negates view-space x. The reflection matrix has determinant -1, so composing it with this
     * flip gives the mirrored view a positive determinant again.
     */
    private static final Matrix4f FLIP_X = new Matrix4f().scaling(-1.0F, 1.0F, 1.0F);

    /**
     * Per face, four unit-block corner offsets as x,y,z triples; the quads, extents and cover
     * windows are all built from these.
     */
    private static final Map<Direction, float[]> CORNERS = buildCorners();

    /**
     * The level-1 reflection image shared by every surface. Each surface redraws it in turn, which
     * is why replayCopy exists.
     */
    private static RenderTarget target;
    /**
     * Set after any throwable in render, and stays set for the rest of the session.
     */
    private static boolean disabled;
    /**
     * Re-entry guard. It is set while render runs and by beginWorldReplay, so stage events raised
     * during an offscreen pass return early.
     */
    private static boolean rendering;

    /**
     * Eye position and time of the last top-level scan; detectSurfaces compares against them to
     * decide whether to reuse cachedSurfaces.
     */
    private static Vec3 cachedCam;
    private static long cachedMillis;
    private static List<MirrorPlane> cachedSurfaces = List.of();
    /**
     * Keys of the planes chosen by the last top-level scan; their candidates get HOLD_VOTES on the
     * next scan.
     */
    private static final Set<String> lastChosen = new HashSet<>();

    private static long lastCoverTrace;
    private static long lastProjectionTrace;

    /**
     * Face locked per packed block position for mirror blocks without an aimed facing, so the side
     * a block reflects on stays stable as the camera moves.
     */
    private static final Map<Long, Direction> legacyFaces = new HashMap<>();

    /**
     * Separate locks for scans from virtual eyes, so inner scans do not overwrite what the main
     * view locked.
     */
    private static final Map<Long, Direction> legacyInnerFaces = new HashMap<>();
    /**
     * Level the legacy tables belong to; a different level object clears both tables.
     */
    private static ClientLevel legacyLevel;

    /**
     * Offscreen targets for inner levels: the outer index is the level minus 2, the inner index is
     * the inner plane's position in its list.
     */
    private static final List<List<RenderTarget>> chainTargets = new ArrayList<>();
    /**
     * Any failure reading the option counts as enabled.
     */
    private static boolean reflectionEnabled() {
        try { return AmethystConfig.MIRROR_REFLECTION.get(); }
        catch (Throwable t) { return true; }
    }
    /**
     * At least one surface is rendered; a failed read also yields 1.
     */
    private static int maxSurfaces() {
        try { return Math.max(1, AmethystConfig.MIRROR_MAX_SURFACES.get()); }
        catch (Throwable t) { return 1; }
    }
    /**
     * Handles two stages. AFTER_LEVEL replays the recorded surfaces and runs diagnostic dumps.
     * AFTER_CUTOUT_BLOCKS polls the dump key and then renders all reflections for the frame. Every
     * other stage returns without work.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (rendering || disabled || !reflectionEnabled()) return;
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            replaySurfaces(Minecraft.m_91087_());
            // The reason string is built before the per-frame flags are reset below, which
            // prepares them for the next frame.
            boolean bad = uvBadThisFrame || replayFallbackThisFrame;
            String reason = bad
                    ? "uvbad " + uvBadDetail
                      + (replayFallbackThisFrame ? " / depthfallback " + replayFallbackDetail : "")
                    : null;
            uvBadThisFrame = false;
            uvBadDetail = null;
            replayFallbackThisFrame = false;
            replayFallbackDetail = null;
            // The request is consumed here, so one key press yields at most one manual dump.
            boolean manual = manualDumpRequested;
            manualDumpRequested = false;
            IrisBridge.dumpMainTarget("final");
            if (bad || manual) {
                IrisBridge.dumpForensicsPair(bad ? reason : "manual", manual);
            }
            return;
        }
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) {
            long handle = Minecraft.m_91087_().m_91268_().m_85439_();
            // Pressing the Home key requests a manual dump
            boolean down = InputConstants.m_84830_(handle, GLFW.GLFW_KEY_HOME);
            // Edge detection: only the frame where the key goes from up to down sets the request,
            // so holding Home does not dump every frame.
            if (down && !dumpKeyDown) manualDumpRequested = true;
            dumpKeyDown = down;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // The stage call is noted before the shadow check, so the bridge counts calls made during
        // shadow passes as well.
        IrisBridge.noteStageCall(IrisBridge.shadowsBeingRendered());
        if (IrisBridge.shadowsBeingRendered()) return;
        IrisBridge.noteFrameStart();
        // Replays from a frame that ends before AFTER_LEVEL runs are discarded here rather than
        // drawn into a later frame.
        REPLAYS.clear();

        rendering = true;
        // render rebinds shader texture slots, including slot 0 for the mirror sampler; the four
        // slots are put back in finally even when render throws.
        int[] savedTextures = captureShaderTextures();
        try {
            render(event, mc);
        } catch (Throwable t) {
            // The first throwable turns the feature off for the session and drops the target
            // reference, so later frames skip all offscreen work.
            disabled = true;
            target = null;
            LOGGER.error("[mirror] Abnormal plane reflection occurred. This feature has been disabled for this session.", t);
        } finally {
            restoreShaderTextures(savedTextures);
            // The offscreen passes leave the level renderer set up for the last virtual camera;
            // this puts the main camera back for the rest of the frame, even after a failure.
            restoreLevelRendererAnchors(event);
            rendering = false;
        }
    }
    /**
     * Snapshot of shader texture slots 0 to 3, in slot order, for restoreShaderTextures.
     */
    public static int[] captureShaderTextures() {
        return new int[]{
                RenderSystem.getShaderTexture(0), RenderSystem.getShaderTexture(1),
                RenderSystem.getShaderTexture(2), RenderSystem.getShaderTexture(3)
        };
    }
    /**
     * Writes back each saved slot by index; the array length decides how many slots are restored.
     */
    public static void restoreShaderTextures(int[] saved) {
        for (int i = 0; i < saved.length; i++) RenderSystem.setShaderTexture(i, saved[i]);
    }

    /**
     * Reapplies main-camera state after offscreen passes. With the Sodium terrain bridge it only
     * reapplies terrain fog for the main eye. Otherwise it reruns the level renderer's setup with
     * the main pose, eye and projection and reapplies the resulting frustum. With no pose stack it
     * does nothing.
     */
    public static void restoreLevelRendererAnchors(RenderLevelStageEvent event) {
        LevelRenderer levelRenderer = event.getLevelRenderer();
        PoseStack poseStack = event.getPoseStack();
        if (poseStack == null) return;
        Matrix4f pose = new Matrix4f(poseStack.m_85850_().m_252922_());
        PoseStack mainPose = new PoseStack();
        // The translation is removed because the eye position is passed separately to the level
        // renderer.
        mainPose.m_85850_().m_252922_().set(linearPart(pose));
        Vec3 mainEye = cameraPosFromPose(pose, event.getCamera().m_90583_());
        Matrix4f mainProjection = mainCameraProjection(Minecraft.m_91087_(), event);
        if (sodiumTerrainEnabled() && SodiumTerrainBridge.available()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
                FogRenderer.m_234172_(event.getCamera(), FogRenderer.FogMode.FOG_TERRAIN,
                        Math.max(mc.f_91063_.m_109152_(), 32.0F),
                        mc.f_91073_.m_104583_().m_5781_(
                                Mth.m_14107_(mainEye.f_82479_), Mth.m_14107_(mainEye.f_82481_)),
                        event.getPartialTick());
            }
        } else {
            levelRenderer.m_253210_(mainPose, mainEye, mainProjection);
            Frustum restored = levelRenderer.getFrustum();
            if (restored != null) {
                levelRenderer.m_194354_(restored);
            }
        }
    }
    /**
     * Lets other code see whether an offscreen pass or external replay holds the shared guard.
     */
    public static boolean worldReplayInProgress() {
        return rendering;
    }
    /**
     * Claims the guard for an external world replay; returns false and changes nothing if a pass
     * is already running. A true result must be paired with endWorldReplay.
     */
    public static boolean beginWorldReplay() {
        if (rendering) return false;
        rendering = true;
        return true;
    }
    public static void endWorldReplay() {
        rendering = false;
    }
    /**
     * Renders the world from an arbitrary eye into buffer for external callers. The same
     * projection serves for drawing and culling. A non-null clipPlane loads the clip shaders and
     * adds extra render chunks for this pass.
     */
    public static void renderWorldFor(RenderLevelStageEvent event, RenderTarget buffer,
                                      Vec3 eye, Matrix4f rotationOnly, Matrix4f projection,
                                      @Nullable Vector4f clipPlane) {
        int[] savedTextures = captureShaderTextures();
        try {
            renderReflection(event, buffer, eye, rotationOnly, projection, projection, clipPlane);
        } finally {
            restoreShaderTextures(savedTextures);
        }
    }
    public static RenderTarget newOffscreenBuffer(int width, int height) {
        return newBuffer(width, height);
    }
    /**
     * Returns the projection used for the main view. A perspective event matrix is cached and
     * returned as is. For an orthographic-looking matrix, it returns a copy of the last cached
     * perspective, or builds one from the FOV option and caches it. The event matrix is returned
     * when the FOV is outside (1, 179) or anything fails.
     */
    private static Matrix4f mainCameraProjection(Minecraft mc, RenderLevelStageEvent event) {
        Matrix4f e = new Matrix4f(event.getProjectionMatrix());
        if (!isOrthographic(e)) {
            cachedPerspective = e;
            return e;
        }
        if (cachedPerspective != null) return new Matrix4f(cachedPerspective);
        try {
            double fov = mc.f_91066_.m_231837_().m_231551_().intValue();
            if (!Double.isFinite(fov) || !(fov > 1.0) || !(fov < 179.0)) return e;
            Matrix4f p = mc.f_91063_.m_253088_(fov);
            if (p == null) return e;
            cachedPerspective = new Matrix4f(p);
            return cachedPerspective;
        } catch (Throwable t) {
            return e;
        }
    }

    /**
     * A matrix counts as orthographic when either diagonal scale is almost zero or the two scales
     * m00 and m11 are within 1e-4 of each other.
     */
    private static boolean isOrthographic(Matrix4f projection) {
        float m00 = projection.m00();
        float m11 = projection.m11();
        if (!(Math.abs(m00) > 1.0E-6F) || !(Math.abs(m11) > 1.0E-6F)) return true;
        return Math.abs(m00 - m11) < 1.0E-4F;
    }

    private static Matrix4f cachedPerspective;
    private static long lastPoseGuardLog;

    /**
     * Runs one frame of reflections. A camera guard first skips the frame when the event camera
     * differs from the game camera or the projection does not match the FOV option. A first loop
     * then finds surfaces, inner planes and cover windows, and sizes the targets. A second loop
     * renders each surface, runs tunnel feedback, composites the quad and queues a replay.
     */
    private static void render(RenderLevelStageEvent event, Minecraft mc) {
        ClientLevel level = mc.f_91073_;
        Matrix4f pose = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        Vec3 cam = cameraPosFromPose(pose, event.getCamera().m_90583_());
        Camera mainCam = mc.f_91063_.m_109153_();
        Camera evCam = event.getCamera();
        boolean poseBad = false;
        String badWhy = "none";
        double gmx = 0.0D, gmy = 0.0D, gmz = 0.0D;

        if (mainCam != null && evCam != null) {
            Vec3 g = mainCam.m_90583_();
            gmx = g.f_82479_; gmy = g.f_82480_; gmz = g.f_82481_;
            // Squared distance above 1e-4 means the event is rendering from another camera, for
            // example a shadow or secondary pass, so reflections are not built from it.
            if (evCam.m_90583_().m_82557_(g) > 1.0E-4D) {
                poseBad = true;
                badWhy = "eventCam";
            }
            if (!poseBad) {
                Matrix4f proj = new Matrix4f(event.getProjectionMatrix());
                float m11 = proj.m11();
                boolean ortho = isOrthographic(proj);
                double fov;
                try {
                    fov = mc.f_91066_.m_231837_().m_231551_().intValue();
                } catch (Throwable t) {
                    fov = 110.0D;
                }
                // Expected m11 for the configured FOV. At FOV 70 this is 1/tan(35°) ≈ 1.428, so
                // m11 is accepted between about 0.643 and 2.0; outside that range the frame is
                // skipped.
                float expected = (float) (1.0D / Math.tan(Math.toRadians(fov) * 0.5D));
                if (ortho) {
                    poseBad = true;
                    badWhy = "ortho";
                } else if (m11 < expected * 0.45F || m11 > expected * 1.4F) {
                    poseBad = true;
                    badWhy = String.format("fov m11=%.4f expected=%.4f", m11, expected);
                }
            }
        }
        if (poseBad) {
            // The guard log is limited to once per second; the skip itself happens every frame the
            // guard trips.
            long now = System.currentTimeMillis();
            if (now - lastPoseGuardLog > 1000L) {
                lastPoseGuardLog = now;
                Matrix4f proj = new Matrix4f(event.getProjectionMatrix());
                LOGGER.info("[mirror] camera guard tripped ({}): poseT={} eventCam={} mainCam={} projM00={} projM11={} shadowNow={} shadowActive={} —— 本帧跳过离屏渲染",
                        badWhy,
                        String.format("%.2f,%.2f,%.2f", pose.m30(), pose.m31(), pose.m32()),
                        String.format("%.1f,%.1f,%.1f",
                                evCam.m_90583_().f_82479_, evCam.m_90583_().f_82480_, evCam.m_90583_().f_82481_),
                        String.format("%.1f,%.1f,%.1f", gmx, gmy, gmz),
                        String.format("%.4f", proj.m00()), String.format("%.4f", proj.m11()),
                        IrisBridge.shadowsBeingRendered(),
                        IrisBridge.shadowActiveNow());
            }
            return;
        }
        Matrix4f projection = mainCameraProjection(mc, event);
        // World-to-view matrix: the pose rotation followed by a shift by the negated eye position.
        Matrix4f view = new Matrix4f(pose).translate((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_);
        if (LOGGER.isInfoEnabled()) {
            long now = System.currentTimeMillis();
            if (now - lastProjectionTrace > 1000L) {
                lastProjectionTrace = now;
                Matrix4f eventProjection = new Matrix4f(event.getProjectionMatrix());
                LOGGER.info("[mirror] projection eventHalf=({}, {}) usedHalf=({}, {}) usedM00={} usedM11={} ortho={} windowSize={}x{} shadowActive={}",
                        halfAngle(eventProjection, true), halfAngle(eventProjection, false),
                        halfAngle(projection, true), halfAngle(projection, false),
                        String.format("%.5f", projection.m00()),
                        String.format("%.5f", projection.m11()),
                        isOrthographic(eventProjection),
                        mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_(),
                        IrisBridge.shadowActiveNow());
            }
        }
        // A null outer means a top-level scan, which uses the main cache and the lastChosen hold
        // set.
        List<MirrorPlane> surfaces = detectSurfaces(level, cam, view, projection, null, lastChosen);
        if (surfaces.isEmpty()) return;
        float[][] windows = new float[surfaces.size()][];
        List<List<MirrorPlane>> innerCache = new ArrayList<>(surfaces.size());
        // Starts at 2, the full-screen span, so surfaces that fit on screen ask for no
        // supersampling.
        float maxSpan = 2.0F;
        for (int i = 0; i < surfaces.size(); i++) {
            MirrorPlane plane = surfaces.get(i);
            Matrix4f mv = mirroredViewFor(view, plane);
            Matrix4f baseProjection = obliqueProjection(projection, mv, plane);
            Vec3 virtualEye = reflect(cam, plane);
            // Planes visible from this surface's reflected eye, which become the tunnel's inner
            // mirrors. All outer surfaces share innerHold, while INNER_CACHE keeps one entry per
            // outer plane.
            List<MirrorPlane> inner = detectSurfaces(level, virtualEye, mv, projection, plane, innerHold);
            innerCache.add(inner);
            // The window must cover both this plane and its inner planes as seen through the
            // oblique projection, or the tunnel would sample outside the image.
            float[] window = coverWindow(new Matrix4f(baseProjection).mul(mv), plane, inner);
            windows[i] = window;
            if (window != null) maxSpan = Math.max(maxSpan, Math.max(window[2], window[3]));
            if (LOGGER.isInfoEnabled()) {
                long now = System.currentTimeMillis();
                if (now - lastCoverTrace > 1000L) {
                    lastCoverTrace = now;
                    Matrix4f covered = window == null ? baseProjection : applyCover(baseProjection, window);
                    LOGGER.info("[mirror] cover plane={} blocks={} inners={} window={} baseHalf=({}, {}) coverHalf=({}, {})",
                            plane.face(), plane.blocks().size(), inner.size(),
                            window == null ? "null(whole screen)"
                                    : String.format("%.3f,%.3f,%.3f,%.3f",
                                    window[0], window[1], window[2], window[3]),
                            halfAngle(baseProjection, true), halfAngle(baseProjection, false),
                            halfAngle(covered, true), halfAngle(covered, false));
                }
            }
        }
        // Only a span that persists passes through, and the supersample is derived from the
        // settled value. Example: settled span 3 asks for 1.5.
        settleCoverSpan(maxSpan);
        float wantSupersample = coverSupersample(settledSpan);
        // Increases take effect at once so detail is not lost; decreases move 2% of the gap per
        // frame before the quarter-step rounding below.
        if (wantSupersample > smoothedSupersample) {
            smoothedSupersample = wantSupersample;
        } else {
            smoothedSupersample += (wantSupersample - smoothedSupersample) * 0.02F;
        }
        smoothedSupersample = Math.round(smoothedSupersample * 4.0F) / 4.0F;
        // Must run after the first loop, since target size depends on the largest window across
        // all surfaces.
        ensureTargets(mc, smoothedSupersample);

        int index = 0;
        // Fog colour is captured once here, so every mirror draw this frame blends toward the same
        // colour.
        captureFogColor();
        Fade stepFade = new Fade(tunnelReflectivity(), tunnelFogFade());
        for (MirrorPlane plane : surfaces) {
            index++;
            Vec3 virtualEye = reflect(cam, plane);
            Matrix4f mv = mirroredViewFor(view, plane);
            Matrix4f baseProjection = obliqueProjection(projection, mv, plane);
            float[] window = windows[index - 1];
            // The cover window widens the drawing projection, while baseProjection, without the
            // window, is still passed for culling.
            Matrix4f level1 = window == null ? baseProjection : applyCover(baseProjection, window);
            renderReflection(event, target, virtualEye, mirrorRenderPose(mv, pose),
                    level1, baseProjection, null);
            // Renders every inner chain into chainTargets; an empty result means no tunnel for
            // this surface.
            List<InnerReflection> levels = renderInnerLevel(event, plane, virtualEye, mv,
                    projection, window, innerCache.get(index - 1), pose);

            // Feedback between levels. Each pass first fills dead-end levels. It then walks depth
            // from deepest to shallowest, drawing each level's image onto its mirror inside the
            // next shallower level's image, ending in target. Last, it draws level-2 images of
            // different inner planes into each other. Each draw dims by stepFade, so more passes
            // add more bounces.
            if (!levels.isEmpty()) {
                int maxChain = 0;
                for (InnerReflection chain : levels) maxChain = Math.max(maxChain, chain.chain().size());
                int passes = tunnelReusePasses();
                for (int p = 0; p < passes; p++) {
                    fillDeadMirror(mc, levels, stepFade);
                    for (int j = maxChain - 1; j >= 0; j--) {
                        for (InnerReflection chain : levels) {
                            if (j >= chain.chain().size()) continue;
                            Level src = chain.chain().get(j);
                            RenderTarget destFb;
                            Matrix4f destView, destProj;
                            Vec3 destEye;
                            if (j == 0) {
                                destFb = target;
                                destView = mv;
                                destProj = level1;
                                destEye = virtualEye;
                            } else {
                                Level shallower = chain.chain().get(j - 1);
                                destFb = shallower.target();
                                destView = shallower.view();
                                destProj = shallower.projection();
                                destEye = shallower.eye();
                            }
                            // A level is only pasted where its plane faces the destination eye;
                            // the back of a mirror is left as rendered.
                            if (!seesPlaneFrom(destEye, src.plane())) continue;
                            destFb.m_83947_(true);
                            drawMirrorSurface(null, src.plane(), destView, destProj,
                                    src.target(), src.viewProj(), stepFade);
                        }
                    }

                    // Cross-feeding between sibling inner planes, such as a third mirror seen from
                    // a second, using only each chain's first entry (level 2).
                    for (InnerReflection destLevel : levels) {
                        if (destLevel.chain().isEmpty()) continue;
                        Level dest = destLevel.chain().get(0);
                        for (InnerReflection srcLevel : levels) {
                            if (srcLevel == destLevel) continue;
                            if (srcLevel.chain().isEmpty()) continue;
                            Level src = srcLevel.chain().get(0);
                            if (!seesPlaneFrom(dest.eye(), src.plane())) continue;
                            dest.target().m_83947_(true);
                            drawMirrorSurface(null, src.plane(), dest.view(), dest.projection(),
                                    src.target(), src.viewProj(), stepFade);
                        }
                    }
                }
                // The feedback draws leave an inner target bound, so the main framebuffer is made
                // current again before compositing.
                mc.m_91385_().m_83947_(true);
            }

            // A non-null handle means the Iris bridge prepared its own destination for the
            // composite; the handle must be given back to endWorldComposite.
            Object irisWrite = IrisBridge.beginWorldComposite();
            if (irisWrite == null) mc.m_91385_().m_83947_(true);
            // The main view's frustum, placed at the eye, culls mirror blocks outside the screen
            // from the composite.
            Frustum frustum = new Frustum(linearPart(view), projection);
            frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
            // The projection the reflection was rendered with, times the mirrored view; the shader
            // uses it to map points on the quad to texels of target.
            Matrix4f viewProj = new Matrix4f(level1).mul(mv);
            drawMirrorSurface(frustum, plane, view, projection, target, viewProj, stepFade);
            IrisBridge.endWorldComposite(irisWrite);
            // The next surface overwrites target, so surfaces before the last snapshot it. With
            // three surfaces, the first two replay copies 0 and 1 and the last replays target
            // itself.
            RenderTarget sampled = index < surfaces.size() ? replayCopy(index - 1) : target;
            REPLAYS.add(new Replay(plane, new Matrix4f(view), new Matrix4f(projection),
                    cam, sampled, viewProj, stepFade, irisWrite != null));
        }
    }

    /**
     * Draws every recorded surface onto the main framebuffer after the level. If any surface went
     * through Iris, world depth is first copied into the main target. When that copy fails, quads
     * are drawn as overlays without depth testing and a fallback is flagged for the forensics
     * dump. The list is cleared in finally, so a failed replay is not retried next frame.
     */
    private static void replaySurfaces(Minecraft mc) {
        if (REPLAYS.isEmpty()) return;
        try {
            RenderTarget main = mc.m_91385_();
            boolean wantDepth = false;
            for (Replay r : REPLAYS) {
                if (r.iris()) { wantDepth = true; break; }
            }
            // Depth counts as ready when no replay needs Iris depth.
            boolean depthReady = !wantDepth || IrisBridge.copyWorldDepthTo(main);

            if (!depthReady) {
                replayFallbackThisFrame = true;
                replayFallbackDetail = "irisWantDepth=" + wantDepth;
            }
            long now = Util.m_137550_();
            if (now - lastReplayProbe > 1000L) {
                lastReplayProbe = now;
                LOGGER.info("[mirror] replay n={} depthReady={} irisWantDepth={}",
                        REPLAYS.size(), depthReady, wantDepth);
            }
            for (Replay r : REPLAYS) {
                main.m_83947_(true);
                Frustum f = new Frustum(linearPart(r.view()), r.projection());
                Vec3 cam = r.eye();
                f.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
                // The replay flag raises the shader depth bias eightfold and skips uv-bad
                // bookkeeping, so replay draws do not count twice in the frame statistics.
                drawMirrorSurface(f, r.plane(), r.view(), r.projection(),
                        r.sampled(), r.viewProj(), r.fade(), !depthReady, true);
            }
        } catch (Throwable t) {
            LOGGER.warn("[mirror] surface replay failed", t);
        } finally {
            REPLAYS.clear();
        }
    }
    /**
     * Shared by every mirror draw through the MirrorFogColor uniform; refilled once per frame by
     * captureFogColor.
     */
    private static final float[] FADE_FOG_COLOR = new float[3];

    /**
     * Values passed to the MirrorBrightness and MirrorFogMix uniforms for one draw.
     */
    private record Fade(float brightness, float fogMix) {}

    /**
     * Copies the first three components of the current shader fog colour.
     */
    private static void captureFogColor() {
        float[] f = RenderSystem.getShaderFogColor();
        FADE_FOG_COLOR[0] = f[0];
        FADE_FOG_COLOR[1] = f[1];
        FADE_FOG_COLOR[2] = f[2];
    }

    /**
     * Applies to chains at least max(3, tunnelReuseFrom) levels deep, level 1 included, whose last
     * two levels reflect on opposite faces. The next-to-last image is drawn into the last one,
     * giving the deepest level an image without rendering the world again. A value of 0 turns this
     * off.
     */
    private static void fillDeadMirror(Minecraft mc, List<InnerReflection> levels, Fade fade) {
        int reuseFrom = tunnelReuseFrom();
        if (reuseFrom <= 0) return;
        for (InnerReflection chain : levels) {
            List<Level> chains = chain.chain();
            int n = chains.size();
            // The list starts at level 2, so the chain is n + 1 levels deep.
            if (n < 2 || n + 1 < reuseFrom) continue;
            // The next-to-last level is the source and the last level is the destination.
            Level srcLevel = chains.get(n - 2);
            Level deadLevel = chains.get(n - 1);
            // Only a pair facing opposite ways, such as EAST and WEST, forms a mirror corridor
            // where the shallower image can stand in for the next bounce.
            if (deadLevel.plane().face().m_122424_() != srcLevel.plane().face()) continue;
            if (!seesPlaneFrom(deadLevel.eye(), srcLevel.plane())) continue;
            deadLevel.target().m_83947_(true);
            drawMirrorSurface(null, srcLevel.plane(), deadLevel.view(), deadLevel.projection(),
                    srcLevel.target(), srcLevel.viewProj(), fade);
        }
    }

    /**
     * Builds tunnel chains for one outer surface. For each inner plane, level 2 reflects the
     * level-1 eye across that plane, and the window avoids cutting off the outer plane. Its target
     * is scaled by how much smaller the plane appears than at level 1. Levels 3 and up reflect
     * alternately across the outer and inner planes, each from the previous level's eye and view,
     * until tunnelLevels is reached.
     */
    private static List<InnerReflection> renderInnerLevel(RenderLevelStageEvent event,
                                                          MirrorPlane outer, Vec3 outerVirtualEye,
                                                          Matrix4f outerMv, Matrix4f projection,
                                                          float[] outerWindow,
                                                          List<MirrorPlane> innerList,
                                                          Matrix4f mainPose) {
        int maxLevels = tunnelLevels();
        // Level 2 is the first inner level, so a depth cap of 1 renders none.
        if (innerList.isEmpty() || maxLevels < 2) return List.of();
        List<InnerReflection> result = new ArrayList<>(innerList.size());

        // The level-1 projection is rebuilt exactly as render builds it, so uvL1 measures the
        // inner plane in the same image that later samples level 2.
        Matrix4f level1Base = obliqueProjection(projection, outerMv, outer);
        Matrix4f level1Projection = outerWindow == null ? level1Base : applyCover(level1Base, outerWindow);
        Matrix4f level1ViewProj = new Matrix4f(level1Projection).mul(outerMv);
        for (int i = 0; i < innerList.size(); i++) {
            MirrorPlane plane = innerList.get(i);
            // Both extents use outerMv only for the in-front test. Only the view-projection
            // differs, which isolates how much larger the plane appears at level 2.
            float[] uvL1 = planeUvExtent(level1ViewProj, outerMv, plane);
            Vec3 eye = reflect(outerVirtualEye, plane);
            Matrix4f pv = new Matrix4f(outerMv).mul(reflectionMatrix(plane));
            Matrix4f mv = new Matrix4f(FLIP_X).mul(pv);
            Matrix4f baseProjection = obliqueProjection(projection, mv, plane);
            float[] window = coverWindow(new Matrix4f(baseProjection).mul(mv), plane, List.of(outer));
            Matrix4f proj = window == null ? baseProjection : applyCover(baseProjection, window);
            Matrix4f viewProj = new Matrix4f(proj).mul(mv);
            float[] uvL2 = planeUvExtent(viewProj, outerMv, plane);
            // Example: the plane spans 0.3 of level 1's width and 0.6 of level 2's, so the ratio
            // is 0.5. A 1920-wide target then asks for 960, which levelSize leaves at 960.
            RenderTarget fb = levelTarget(2, i,
                    Math.round(target.f_83915_ * sizeRatio(uvL1, uvL2, 0)),
                    Math.round(target.f_83916_ * sizeRatio(uvL1, uvL2, 1)));
            if (fb == null) continue;
            renderReflection(event, fb, eye, mirrorRenderPose(mv, mainPose), proj, baseProjection, null);
            List<Level> chain = new ArrayList<>();
            chain.add(new Level(plane, fb, eye, mv, proj, new Matrix4f(proj).mul(mv)));

            for (int level = 3; level <= maxLevels; level++) {
                // Odd levels reflect across the outer plane and even levels across the inner one.
                // Level 3 reflects about outer and looks for inner as its occluder.
                MirrorPlane about = (level % 2 == 1) ? outer : plane;
                MirrorPlane other = (level % 2 == 1) ? plane : outer;
                Level prev = chain.get(chain.size() - 1);
                float[] uvPrev = planeUvExtent(prev.viewProj(), prev.view(), about);
                Vec3 nextVirtualEye = reflect(prev.eye(), about);
                Matrix4f nextMv = new Matrix4f(FLIP_X)
                        .mul(new Matrix4f(prev.view()).mul(reflectionMatrix(about)));
                Matrix4f nextBase = obliqueProjection(projection, nextMv, about);
                float[] nextWindow = coverWindow(new Matrix4f(nextBase).mul(nextMv), about, List.of(other));
                Matrix4f nextProj = nextWindow == null ? nextBase : applyCover(nextBase, nextWindow);
                Matrix4f nextViewProj = new Matrix4f(nextProj).mul(nextMv);
                // Each level is sized from the previous level's target, so ratios multiply down
                // the chain and textures shrink as images shrink.
                int pw = prev.target().f_83915_, ph = prev.target().f_83916_;
                float[] uvNext = planeUvExtent(nextViewProj, prev.view(), about);
                RenderTarget next = levelTarget(level, i,
                        Math.round(pw * sizeRatio(uvPrev, uvNext, 0)),
                        Math.round(ph * sizeRatio(uvPrev, uvNext, 1)));
                if (next == null) break;
                renderReflection(event, next, nextVirtualEye, mirrorRenderPose(nextMv, mainPose),
                        nextProj, nextBase, null);
                chain.add(new Level(about, next, nextVirtualEye, nextMv, nextProj, nextViewProj));
            }
            result.add(new InnerReflection(plane, eye, mv, proj, chain));
        }
        return result;
    }

    /**
     * Uses the block centre's view-space z; the camera looks down -z, so the 0.05 margin also
     * drops blocks almost level with the eye.
     */
    private static boolean isInFrontOfCamera(Matrix4f mv, BlockPos base) {
        Vector3f center = new Vector3f(base.m_123341_() + 0.5F, base.m_123342_() + 0.5F, base.m_123343_() + 0.5F);
        return mv.transformPosition(center).z < -0.05F;
    }

    /**
     * True when the eye lies on the side the plane's face normal points toward. An eye at the
     * plane centre, within 1e-4 blocks, returns false.
     */
    private static boolean seesPlaneFrom(Vec3 eye, MirrorPlane plane) {
        Vector3f toEye = new Vector3f((float) (eye.f_82479_ - plane.centerX()),
                (float) (eye.f_82480_ - plane.centerY()), (float) (eye.f_82481_ - plane.centerZ()));
        if (toEye.lengthSquared() <= 1.0E-8F) return false;
        toEye.normalize();
        return facingScore(plane.face(), toEye) > 0.0F;
    }

    /**
     * Width and height, in 0–1 texture units, of the box around the plane's projected corners.
     * Only blocks in front under mv count, and corners with w ≤ 1e-6 are skipped. Returns null
     * when nothing projects.
     */
    private static float[] planeUvExtent(Matrix4f viewProj, Matrix4f mv, MirrorPlane plane) {
        float[] corners = CORNERS.get(plane.face());
        Vector4f v = new Vector4f();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (BlockPos base : plane.blocks()) {
            if (!isInFrontOfCamera(mv, base)) continue;
            for (int i = 0; i < 4; i++) {
                v.set(base.m_123341_() + corners[i * 3], base.m_123342_() + corners[i * 3 + 1],
                        base.m_123343_() + corners[i * 3 + 2], 1.0F);
                viewProj.transform(v);
                if (v.w <= 1.0E-6F) continue;
                float x = v.x / v.w * 0.5F + 0.5F, y = v.y / v.w * 0.5F + 0.5F;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
        if (minX > maxX || minY > maxY) return null;
        return new float[]{maxX - minX, maxY - minY};
    }

    private static float sizeRatio(float[] outerUv, float[] innerUv, int axis) {
        // Falls back to 1, full size, when either extent is missing or the inner extent is under
        // 0.001, which also avoids dividing by almost zero.
        if (outerUv == null || innerUv == null || innerUv[axis] < 1.0E-3F) return 1.0F;
        // The result lies between 1/16 and 1, so an inner level is never larger than its source
        // and at most 16 times smaller per axis.
        return Mth.m_14036_(outerUv[axis] / innerUv[axis], 1.0F / 16.0F, 1.0F);
    }

    /**
     * Returns the target for a level and inner index, creating lists and buffers on demand.
     * Buffers are resized only when levelSize says the change is large enough. Levels below 2 give
     * null.
     */
    private static RenderTarget levelTarget(int level, int index, int ow, int oh) {
        int depth = level - 2;
        if (depth < 0) return null;
        while (chainTargets.size() <= depth) chainTargets.add(new ArrayList<>());
        List<RenderTarget> list = chainTargets.get(depth);
        int cap0w = levelSize(ow, 0), cap0h = levelSize(oh, 0);
        while (list.size() <= index) list.add(newBuffer(cap0w, cap0h));
        RenderTarget fb = list.get(index);
        int tw = levelSize(ow, fb.f_83915_), th = levelSize(oh, fb.f_83916_);
        if (fb.f_83915_ != tw || fb.f_83916_ != th) {
            fb.m_83941_(tw, th, true);
            clampWrap(fb);
        }
        return fb;
    }

    /**
     * Rounds to the nearest multiple of 64, at least 64, and keeps the current size when the new
     * size is within one eighth of it. Example: want 1000 gives 1024, but a current 960 is kept,
     * because 64 × 8 = 512 ≤ 960.
     */
    private static int levelSize(int want, int current) {
        int quantized = Math.max(64, (Math.max(1, want) + 32) / 64 * 64);
        if (current > 0 && Math.abs(quantized - current) * 8 <= current) return current;
        return quantized;
    }

    /**
     * Chooses the clear colour for an offscreen pass. The view's look direction sets a blend of
     * clamp(look.y × 2, 0, 1) from fog colour toward the level's sky colour at the eye. Level or
     * downward looks clear to pure fog, look.y 0.25 gives a half blend, and look.y 0.5 or more
     * gives sky.
     */
    private static float[] clearColorFor(Matrix4f virtualRot, Vec3 virtualEye, float partialTick) {
        float[] fog = RenderSystem.getShaderFogColor();
        // virtualRot turns world into view, so the look is the world direction it takes to -z.
        Vector3f look = virtualRot.positiveZ(new Vector3f()).negate();
        float blend = Mth.m_14036_(look.y * 2.0F, 0.0F, 1.0F);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (blend <= 0.0F || level == null) return new float[]{fog[0], fog[1], fog[2]};
        Vec3 sky = level.m_171660_(virtualEye, partialTick);
        return new float[]{(float) (fog[0] + (sky.f_82479_ - fog[0]) * blend),
                (float) (fog[1] + (sky.f_82480_ - fog[1]) * blend),
                (float) (fog[2] + (sky.f_82481_ - fog[2]) * blend)};
    }

    private static void applyFrustumFor(RenderLevelStageEvent event, Vec3 eye,
                                        Matrix4f linearPose, Matrix4f projection) {
        PoseStack pose = new PoseStack();
        pose.m_85850_().m_252922_().set(linearPose);
        LevelRenderer levelRenderer = event.getLevelRenderer();
        levelRenderer.m_253210_(pose, eye, projection);
        Frustum frustum = levelRenderer.getFrustum();
        if (frustum != null) {
            levelRenderer.m_194354_(frustum);
        }
    }

    /**
     * Adds to the level renderer's chunk list every chunk of the view area whose bounds pass the
     * current frustum and that is not listed yet, so clip-plane passes are not limited by the main
     * camera's visibility. Returns the original list size for truncateRenderChunks, or -1 when
     * nothing was changed.
     */
    private static int boostRenderChunks(LevelRenderer levelRenderer, Vec3 virtualEye, Vec3 mainEye) {
        ObjectArrayList<LevelRenderer.RenderChunkInfo> chunks = levelRenderer.f_194297_;
        ViewArea viewArea = levelRenderer.f_109469_;
        Frustum frustum = levelRenderer.getFrustum();
        // When the list already has 32 or more entries and the virtual eye is within 32 blocks of
        // the main eye, a 4-block box around the virtual eye is tested against the frustum; a hit
        // skips boosting.
        if (chunks.size() >= 32 && virtualEye.m_82557_(mainEye) < 1024.0D) {
            if (viewArea == null || viewArea.f_110843_ == null || frustum == null) return -1;
            if (frustum.m_113029_(new AABB(virtualEye.f_82479_ - 2, virtualEye.f_82480_ - 2, virtualEye.f_82481_ - 2,
                    virtualEye.f_82479_ + 2, virtualEye.f_82480_ + 2, virtualEye.f_82481_ + 2))) return -1;
        }
        if (viewArea == null || viewArea.f_110843_ == null || frustum == null) return -1;
        Set<ChunkRenderDispatcher.RenderChunk> already = new HashSet<>();
        for (int i = 0; i < chunks.size(); i++) already.add(chunks.get(i).f_109839_);
        int added = 0;
        for (ChunkRenderDispatcher.RenderChunk rc : viewArea.f_110843_) {
            if (rc == null || already.contains(rc)) continue;
            if (frustum.m_113029_(rc.m_202440_())) {
                chunks.add(new LevelRenderer.RenderChunkInfo(rc, null, 0));
                added++;
            }
        }
        // Original count: entries past this index were added here and must be removed after the
        // pass.
        return chunks.size() - added;
    }

    /**
     * Drops entries past index to, restoring the list boosted for one pass.
     */
    private static void truncateRenderChunks(LevelRenderer levelRenderer, int to) {
        ObjectArrayList<?> chunks = levelRenderer.f_194297_;
        if (chunks.size() > to) chunks.subList(to, chunks.size()).clear();
    }

    /**
     * Wraps one offscreen world render with bridge state changes, applied in order and undone in
     * reverse in finally. The framebuffer bound on entry is restored afterward. When it was the
     * main target, the main target binds itself again, so its own binding state stays consistent.
     */
    private static void renderReflection(RenderLevelStageEvent event, RenderTarget renderTarget,
                                         Vec3 eye, Matrix4f rotationOnly, Matrix4f projection,
                                         Matrix4f cullProjection, @Nullable Vector4f clipPlane) {
        int savedFbo = GlStateManager._getInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        Object rendererState = SodiumTerrainBridge.captureRendererState();
        Object irisSwap = IrisBridge.swapTerrainFramebuffers(renderTarget);
        Object irisPath = IrisBridge.forceTerrainPath();
        Object irisCore = IrisBridge.useCoreShaders();
        IrisBridge.noteOffscreenPass();
        Object irisShadowUni = SodiumTerrainBridge.overrideShadowUniforms(rotationOnly, eye);
        try {
            renderReflectionInner(event, renderTarget, eye, rotationOnly, projection, cullProjection, clipPlane);
            IrisBridge.logReflectionSamples(renderTarget);
            IrisBridge.dumpTarget(renderTarget, "offscreen");
        } finally {
            SodiumTerrainBridge.probeShadowUniformState(irisShadowUni);
            SodiumTerrainBridge.restoreShadowUniforms(irisShadowUni);
            IrisBridge.restoreCoreShaders(irisCore);
            IrisBridge.restoreTerrainPath(irisPath);
            IrisBridge.restoreTerrainFramebuffers(irisSwap);
            SodiumTerrainBridge.restoreRendererState(rendererState);
            if (savedFbo == Minecraft.m_91087_().m_91385_().f_83920_) {
                Minecraft.m_91087_().m_91385_().m_83947_(true);
            } else {
                GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, savedFbo);
            }
        }
    }

    /**
     * Renders the world from eye into renderTarget. It clears to the sky or fog colour and draws
     * the sky only when the level reports sky at the eye. It sets up terrain and culling with
     * cullProjection and points the level renderer's camera fields at the eye. It then draws each
     * chunk layer with entities inserted once, followed by clouds, and ends with the main target
     * bound.
     */
    private static void renderReflectionInner(RenderLevelStageEvent event, RenderTarget renderTarget,
                                              Vec3 eye, Matrix4f rotationOnly, Matrix4f projection,
                                              Matrix4f cullProjection, @Nullable Vector4f clipPlane) {
        LevelRenderer levelRenderer = event.getLevelRenderer();
        PoseStack pose = new PoseStack();
        pose.m_85850_().m_252922_().set(rotationOnly);

        Minecraft mc = Minecraft.m_91087_();
        boolean skyVisible = mc.f_91073_ != null &&
                mc.f_91073_.m_45527_(BlockPos.m_274561_(eye.f_82479_, eye.f_82480_, eye.f_82481_));
        // Without sky at the eye the target is cleared to plain fog colour, and the sky pass below
        // is skipped.
        float[] clear = skyVisible
                ? clearColorFor(rotationOnly, eye, event.getPartialTick())
                : Arrays.copyOf(RenderSystem.getShaderFogColor(), 3);
        renderTarget.m_83931_(clear[0], clear[1], clear[2], 1.0F);
        renderTarget.m_83954_(true);
        renderTarget.m_83947_(true);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        Camera mainCameraRef = event.getCamera();
        float fogRenderDistance = mc.f_91063_.m_109152_();
        boolean virtualInFoggy = mc.f_91073_ != null &&
                mc.f_91073_.m_104583_().m_5781_(Mth.m_14107_(eye.f_82479_), Mth.m_14107_(eye.f_82481_));
        if (skyVisible) {
            Matrix4f p = new Matrix4f(RenderSystem.getProjectionMatrix());
            VertexSorting sort = RenderSystem.getVertexSorting();
            // The sky pass reads the global projection, so it is swapped in and put back at once.
            RenderSystem.setProjectionMatrix(new Matrix4f(projection), VertexSorting.f_276450_);
            RenderSystem.setShader(GameRenderer::m_172808_);
            levelRenderer.m_202423_(pose, projection, event.getPartialTick(),
                    mainCameraRef, virtualInFoggy,
                    () -> FogRenderer.m_234172_(mainCameraRef, FogRenderer.FogMode.FOG_SKY,
                            fogRenderDistance, virtualInFoggy, event.getPartialTick()));
            RenderSystem.setProjectionMatrix(p, sort);
        }
        FogRenderer.m_234172_(mainCameraRef, FogRenderer.FogMode.FOG_TERRAIN,
                fogRenderDistance, virtualInFoggy, event.getPartialTick());
        // With the Sodium bridge present, terrain is set up only when Sodium terrain is enabled;
        // otherwise the vanilla setup runs with the cull projection and its frustum is applied.
        if (SodiumTerrainBridge.available()) {
            if (sodiumTerrainEnabled()) {
                SodiumTerrainBridge.setupTerrain(levelRenderer,
                        SodiumTerrainBridge.virtualCamera(eye, rotationOnly),
                        eye, rotationOnly, cullProjection);
            }
        } else {
            levelRenderer.m_253210_(pose, eye, cullProjection);
            Frustum f = levelRenderer.getFrustum();
            if (f != null) levelRenderer.m_194354_(f);
        }
        // Only passes with a clip plane add extra chunks. originalChunkCount keeps the count, so
        // the list is cut back in finally.
        int originalChunkCount = clipPlane != null
                ? boostRenderChunks(levelRenderer, eye, event.getCamera().m_90583_()) : -1;
        // The level renderer's three stored camera coordinates are pointed at the virtual eye for
        // the layer draws and restored in finally, so the main frame keeps its own values.
        double tx = levelRenderer.f_109445_;
        double ty = levelRenderer.f_109446_;
        double tz = levelRenderer.f_109447_;
        levelRenderer.f_109445_ = eye.f_82479_;
        levelRenderer.f_109446_ = eye.f_82480_;
        levelRenderer.f_109447_ = eye.f_82481_;

        boolean entitiesRendered = false;
        ShaderInstance savedSolid = GameRenderer.f_172591_;
        ShaderInstance savedCutout = GameRenderer.f_172609_;
        ShaderInstance savedCutoutMip = GameRenderer.f_172608_;
        ShaderInstance savedTranslucent = GameRenderer.f_172610_;
        ShaderInstance savedTripwire = GameRenderer.f_172603_;
        ShaderInstance[] clipShaders = null;
        // Each of the five clip shaders gets the ClipPlane uniform. They replace GameRenderer's
        // static solid, cutout, cutout-mipped, translucent and tripwire slots, and the originals
        // return in finally only when a swap happened.
        if (clipPlane != null) {
            clipShaders = PortalClipShaders.get();
            if (clipShaders != null) {
                for (ShaderInstance s : clipShaders) {
                    s.m_173356_("ClipPlane").m_5805_(clipPlane.x(), clipPlane.y(), clipPlane.z(), clipPlane.w());
                }
                GameRenderer.f_172591_ = clipShaders[0];
                GameRenderer.f_172609_ = clipShaders[1];
                GameRenderer.f_172608_ = clipShaders[2];
                GameRenderer.f_172610_ = clipShaders[3];
                GameRenderer.f_172603_ = clipShaders[4];
            }
        }

        Matrix4f savedGameRendererProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting savedSorting = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(new Matrix4f(projection), VertexSorting.f_276450_);
        try {
            for (RenderType layer : RenderType.m_110506_()) {
                // Entities are drawn once, just before the layer equal to RenderType.m_110466_(),
                // so that layer and any after it are drawn over them.
                if (!entitiesRendered && layer == RenderType.m_110466_()) {
                    renderTarget.m_83947_(true);
                    renderEntities(event, eye, rotationOnly, projection);
                    IrisBridge.noteOffscreenExtra("entities");
                    entitiesRendered = true;
                }
                levelRenderer.m_172993_(layer, pose, eye.f_82479_, eye.f_82480_, eye.f_82481_, projection);
                IrisBridge.probeOffscreen(renderTarget, layer.toString());
                IrisBridge.noteChunkLayer(layer.toString());
                renderTarget.m_83947_(true);
            }
        } finally {
            RenderSystem.setProjectionMatrix(savedGameRendererProj, savedSorting);
            if (clipShaders != null) {
                GameRenderer.f_172591_ = savedSolid;
                GameRenderer.f_172609_ = savedCutout;
                GameRenderer.f_172608_ = savedCutoutMip;
                GameRenderer.f_172610_ = savedTranslucent;
                GameRenderer.f_172603_ = savedTripwire;
            }
            levelRenderer.f_109445_ = tx;
            levelRenderer.f_109446_ = ty;
            levelRenderer.f_109447_ = tz;
            if (originalChunkCount >= 0) truncateRenderChunks(levelRenderer, originalChunkCount);
        }
        // Covers a layer list that never reached that layer, so entities still appear.
        if (!entitiesRendered) {
            renderTarget.m_83947_(true);
            renderEntities(event, eye, rotationOnly, projection);
            IrisBridge.noteOffscreenExtra("entities");
        }
        // Clouds follow terrain and entities whenever the cloud option is not OFF.
        if (Minecraft.m_91087_().f_91066_.m_92174_() != CloudStatus.OFF) {
            renderTarget.m_83947_(true);
            RenderSystem.setShader(GameRenderer::m_172820_);
            levelRenderer.m_253054_(pose, projection,
                    event.getPartialTick(), eye.f_82479_, eye.f_82480_, eye.f_82481_);
            IrisBridge.noteOffscreenExtra("clouds");
        }
        Minecraft.m_91087_().m_91385_().m_83947_(true);
    }

    /**
     * Draws entities from the virtual eye. The dispatcher's camera orientation is set to the
     * inverse of the view rotation. Model-view is set to identity and the entity pose carries the
     * rotation, while renderOne supplies the offset from the eye. The player is drawn even when
     * outside the frustum unless m_5833_() is true. Dispatcher and render state are put back at
     * the end.
     */
    private static void renderEntities(RenderLevelStageEvent event, Vec3 eye,
                                       Matrix4f rotationOnly, Matrix4f projection) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        Camera camera = dispatcher.f_114358_ != null ? dispatcher.f_114358_ : event.getCamera();
        float partialTicks = event.getPartialTick();
        Frustum frustum = new Frustum(rotationOnly, projection);
        frustum.m_113002_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        // The transpose of an orthonormal rotation is its inverse, giving the world-space
        // orientation used by facing-aware renderers.
        Quaternionf mirroredRotation = new Quaternionf().setFromUnnormalized(
                rotationOnly.get3x3(new Matrix3f()).transpose());
        Entity savedEntity = dispatcher.f_114359_;
        Quaternionf savedRotation = dispatcher.m_253208_();
        dispatcher.m_114408_(level, camera, savedEntity);
        dispatcher.m_252923_(mirroredRotation);
        dispatcher.m_114468_(true);
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.m_85836_();
        modelViewStack.m_85850_().m_252922_().identity();
        RenderSystem.applyModelViewMatrix();
        Matrix4f savedProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting savedSorting = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(new Matrix4f(projection), VertexSorting.f_276450_);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Entity lighting is set up in the mirrored view's space; the level's effects select
        // between the two Lighting setups.
        if (level.m_104583_().m_108885_()) {
            Lighting.m_252995_(rotationOnly);
        } else {
            Lighting.m_252756_(rotationOnly);
        }
        OffscreenBuffers buffers = OffscreenBuffers.get();
        PoseStack entityPose = new PoseStack();
        entityPose.m_85850_().m_252922_().set(rotationOnly);
        boolean playerDrawn = false;
        int painted = 0;
        for (Entity entity : level.m_104735_()) {
            // The local player is exempt from the frustum test, so the reflection shows the player
            // even though the player is behind the mirror camera's near range.
            if (entity == mc.f_91074_) {
                if (mc.f_91074_.m_5833_()) continue;
                playerDrawn = true;
            } else if (!dispatcher.m_114397_(entity, frustum, eye.f_82479_, eye.f_82480_, eye.f_82481_)) {
                continue;
            }
            renderOne(dispatcher, entityPose, buffers, entity, eye, partialTicks);
            painted++;
        }
        // Draws the player when the level's entity list did not include it.
        if (!playerDrawn && !mc.f_91074_.m_5833_()) {
            renderOne(dispatcher, entityPose, buffers, mc.f_91074_, eye, partialTicks);
            painted++;
        }
        // All batched geometry is flushed while the mirrored projection is still set.
        buffers.flushAll();
        logEntityProbe(mc, eye, rotationOnly, projection, painted);
        modelViewStack.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(savedProjection, savedSorting);
        dispatcher.m_114408_(level, camera, savedEntity);
        dispatcher.m_252923_(savedRotation);
    }

    private static long lastEntityProbe;

    /**
     * Once per second, logs how many entities were drawn and the clip w of the player's feet,
     * middle and head under the reflection. A w at or below zero places that point behind the
     * virtual camera. Errors are swallowed, so logging cannot break rendering.
     */
    private static void logEntityProbe(Minecraft mc, Vec3 eye, Matrix4f rotationOnly,
                                       Matrix4f projection, int painted) {
        if (!LOGGER.isInfoEnabled() || mc.f_91074_ == null) return;
        long now = System.currentTimeMillis();
        if (now - lastEntityProbe < 1000L) return;
        lastEntityProbe = now;
        try {
            Entity player = mc.f_91074_;
            AABB box = player.m_20191_();
            Matrix4f viewProjection = new Matrix4f(projection).mul(rotationOnly).translate(
                    (float) -eye.f_82479_, (float) -eye.f_82480_, (float) -eye.f_82481_);
            double cx = (box.f_82288_ + box.f_82291_) * 0.5D;
            double cz = (box.f_82290_ + box.f_82293_) * 0.5D;
            Vector4f v = new Vector4f();
            StringBuilder sb = new StringBuilder();
            String[] names = {"feet", "body", "head"};
            float[] ys = {(float) box.f_82289_, (float) ((box.f_82289_ + box.f_82292_) * 0.5D), (float) box.f_82292_};
            for (int i = 0; i < 3; i++) {
                v.set((float) cx, ys[i], (float) cz, 1.0F);
                viewProjection.transform(v);
                sb.append(names[i]).append("=").append(String.format("%.3f", v.w));
                if (i < 2) sb.append(' ');
            }
            LOGGER.info("[mirror] entity probe painted={} dist={} cam=({},{},{}) player=({},{},{}) {}",
                    painted,
                    String.format("%.2f", eye.m_82554_(player.m_20182_())),
                    String.format("%.1f", eye.f_82479_), String.format("%.1f", eye.f_82480_),
                    String.format("%.1f", eye.f_82481_),
                    String.format("%.1f", player.m_20185_()), String.format("%.1f", player.m_20186_()),
                    String.format("%.1f", player.m_20189_()),
                    sb);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Places the entity relative to the eye using positions blended by partialTicks from its
     * previous and current values, so reflections move as smoothly as the main view.
     */
    private static void renderOne(EntityRenderDispatcher dispatcher, PoseStack pose,
                                  MultiBufferSource buffers,
                                  Entity entity, Vec3 eye, float partialTicks) {
        double dx = Mth.m_14139_(partialTicks, entity.f_19790_, entity.m_20185_()) - eye.f_82479_;
        double dy = Mth.m_14139_(partialTicks, entity.f_19791_, entity.m_20186_()) - eye.f_82480_;
        double dz = Mth.m_14139_(partialTicks, entity.f_19792_, entity.m_20189_()) - eye.f_82481_;
        float yaw = Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_());
        dispatcher.m_114384_(entity, dx, dy, dz, yaw, partialTicks, pose, buffers,
                dispatcher.m_114394_(entity, partialTicks));
    }

    /**
     * Plain composite: depth-tested with polygon offset, not a replay.
     */
    private static void drawMirrorSurface(Frustum frustum, MirrorPlane plane, Matrix4f view,
                                          Matrix4f projection, RenderTarget sampled,
                                          Matrix4f mirrorViewProj, Fade fade) {
        drawMirrorSurface(frustum, plane, view, projection, sampled, mirrorViewProj, fade, false, false);
    }

    /**
     * Draws one quad per visible block face of plane into the bound framebuffer, sampling sampled
     * through mirrorViewProj. Overlay mode turns depth testing off; otherwise LEQUAL and polygon
     * offset apply. Optional shader uniforms are set only when the shader declares them. It also
     * records NDC and mirror-uv extents for diagnostics, then restores projection, model-view and
     * blend and cull state.
     */
    private static void drawMirrorSurface(Frustum frustum, MirrorPlane plane, Matrix4f view,
                                          Matrix4f projection, RenderTarget sampled,
                                          Matrix4f mirrorViewProj, Fade fade,
                                          boolean overlay, boolean replay) {
        ShaderInstance shader = MirrorShaders.mirror();
        // Without the mirror shader nothing is drawn and no state is changed.
        if (shader == null) return;
        Matrix4f savedProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting savedSorting = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        PoseStack pose = RenderSystem.getModelViewStack();
        pose.m_85836_();
        // Model-view carries the full view, so vertices below are plain world coordinates.
        pose.m_85850_().m_252922_().set(view);
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, sampled.m_83975_());
        IrisBridge.noteMirrorSampler(sampled, sampled.m_83975_());
        shader.m_173356_("MirrorViewProj").m_5679_(mirrorViewProj);
        if (shader.m_173356_("MirrorPlaneOffset") != null) {
            shader.m_173356_("MirrorPlaneOffset").m_5889_(0.0F, 0.0F, 0.0F);
        }
        if (shader.m_173356_("MirrorDepthBias") != null) {
            float bias = MIRROR_DEPTH_BIAS * (replay ? 8.0F : 1.0F);
            shader.m_173356_("MirrorDepthBias").m_5985_(bias);
        }
        if (shader.m_173356_("MirrorUvClip") != null) {
            shader.m_173356_("MirrorUvClip").m_5985_(1.0F);
        }
        if (shader.m_173356_("MirrorBrightness") != null) {
            shader.m_173356_("MirrorBrightness").m_5985_(fade.brightness());
        }
        if (shader.m_173356_("MirrorFogMix") != null) {
            shader.m_173356_("MirrorFogMix").m_5985_(fade.fogMix());
        }
        if (shader.m_173356_("MirrorFogColor") != null) {
            shader.m_173356_("MirrorFogColor").m_5889_(FADE_FOG_COLOR[0], FADE_FOG_COLOR[1], FADE_FOG_COLOR[2]);
        }
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (overlay) {
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disablePolygonOffset();
        } else {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(true);
        }
        RenderSystem.disableBlend();
        RenderSystem.disableCull();
        if (!overlay) {
            RenderSystem.enablePolygonOffset();
            RenderSystem.polygonOffset(Z_OFFSET_FACTOR, Z_OFFSET_UNITS);
        }

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        float[] corners = CORNERS.get(plane.face());
        Matrix4f viewProj = new Matrix4f(projection).mul(view);
        Vector4f v = new Vector4f();
        float ndcMinX = Float.MAX_VALUE, ndcMaxX = -Float.MAX_VALUE;
        float ndcMinY = Float.MAX_VALUE, ndcMaxY = -Float.MAX_VALUE;
        boolean ndcOk = false;
        Vector4f uvV = new Vector4f();
        float uvMinX = Float.MAX_VALUE, uvMaxX = -Float.MAX_VALUE;
        float uvMinY = Float.MAX_VALUE, uvMaxY = -Float.MAX_VALUE;
        boolean uvOk = false;
        int drawn = 0;
        for (BlockPos base : plane.blocks()) {
            if (!isInFrontOfCamera(view, base)) continue;
            // The block box is grown by half a block on each side before the frustum test, so
            // faces at the edge are kept.
            if (frustum != null && !frustum.m_113029_(new AABB(base).m_82400_(0.5D))) continue;
            drawn++;
            for (int i = 0; i < 4; i++) {
                float wx = base.m_123341_() + corners[i * 3];
                float wy = base.m_123342_() + corners[i * 3 + 1];
                float wz = base.m_123343_() + corners[i * 3 + 2];
                buf.m_5483_(wx, wy, wz).m_5752_();

                v.set(wx, wy, wz, 1.0F);
                viewProj.transform(v);
                if (v.w > 1.0E-4F) {
                    float ndcX = v.x / v.w;
                    float ndcY = v.y / v.w;
                    ndcMinX = Math.min(ndcMinX, ndcX);
                    ndcMaxX = Math.max(ndcMaxX, ndcX);
                    ndcMinY = Math.min(ndcMinY, ndcY);
                    ndcMaxY = Math.max(ndcMaxY, ndcY);
                    ndcOk = true;
                }

                uvV.set(wx, wy, wz, 1.0F);
                mirrorViewProj.transform(uvV);
                if (uvV.w > 1.0E-4F) {
                    float u = uvV.x / uvV.w;
                    float vv = uvV.y / uvV.w;
                    uvMinX = Math.min(uvMinX, u);
                    uvMaxX = Math.max(uvMaxX, u);
                    uvMinY = Math.min(uvMinY, vv);
                    uvMaxY = Math.max(uvMaxY, vv);
                    uvOk = true;
                }
            }
        }
        tess.m_85914_();

        if (!replay) {

            // Flags a frame when a quad corner maps outside ±0.999 of the reflection's clip space,
            // meaning the quad samples at or past the edge of the offscreen image.
            boolean uvBadFrame = uvOk && (uvMinX < -0.999F || uvMaxX > 0.999F
                    || uvMinY < -0.999F || uvMaxY > 0.999F);
            uvProbeFrames++;
            if (uvBadFrame) {
                uvProbeBadFrames++;
                uvBadThisFrame = true;
                Vector3f t = new Vector3f();
                view.getTranslation(t);
                // For a rigid view, the camera position is the negated transpose of the rotation
                // times the translation.
                Vector3f eye = new Vector3f(
                        view.m00() * t.x + view.m01() * t.y + view.m02() * t.z,
                        view.m10() * t.x + view.m11() * t.y + view.m12() * t.z,
                        view.m20() * t.x + view.m21() * t.y + view.m22() * t.z);
                eye.negate();
                uvBadDetail = String.format(
                        "face=%s overlay=%s eye=%.1f,%.1f,%.1f fwd=%.2f,%.2f,%.2f projM00=%.4f projM11=%.4f shdw=%s uv=%.3f,%.3f,%.3f,%.3f ndc=%.3f,%.3f,%.3f,%.3f",
                        plane.face(), overlay, eye.x, eye.y, eye.z,
                        -view.m20(), -view.m21(), -view.m22(),
                        projection.m00(), projection.m11(), IrisBridge.shadowsBeingRendered(),
                        uvMinX, uvMinY, uvMaxX, uvMaxY,
                        ndcMinX, ndcMinY, ndcMaxX, ndcMaxY);
                long logNow = System.currentTimeMillis();
                if (logNow - lastUvBadLog > 500L) {
                    lastUvBadLog = logNow;
                    LOGGER.info("[mirror] uv-bad frame: {}", uvBadDetail);
                }
            }
        }
        // Only draws with a frustum, the main composites and replays, produce this log, once per
        // second; the bad-frame counters restart after each report.
        if (frustum != null && LOGGER.isInfoEnabled()) {
            long now = System.currentTimeMillis();
            if (now - lastQuadProbe > 1000L) {
                lastQuadProbe = now;
                LOGGER.info("[mirror] quad face={} coord={} blocks={} drawn={} overlay={} ndc={} uv={} uvValid={} badFrames={}/{}",
                        plane.face(), String.format("%.2f", plane.planeCoord()),
                        plane.blocks().size(), drawn, overlay,
                        ndcOk ? String.format("%.3f,%.3f,%.3f,%.3f", ndcMinX, ndcMinY, ndcMaxX, ndcMaxY)
                                : "off-screen/behind",
                        uvOk ? String.format("%.3f,%.3f,%.3f,%.3f", uvMinX, uvMinY, uvMaxX, uvMaxY)
                                : "behind", uvOk, uvProbeBadFrames, uvProbeFrames);
                uvProbeFrames = 0;
                uvProbeBadFrames = 0;
            }
        }

        // Polygon offset is cleared in both modes, so the next draw does not inherit the mirror's
        // depth shift.
        RenderSystem.polygonOffset(0.0F, 0.0F);
        RenderSystem.disablePolygonOffset();
        if (overlay) {
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
        }
        RenderSystem.enableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        pose.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(savedProjection, savedSorting);
    }
    /**
     * One mirror surface: the face it reflects on, that face's coordinate on its axis, the mean of
     * its block centres, and its blocks.
     */
    private record MirrorPlane(Direction face, double planeCoord,
                               double centerX, double centerY, double centerZ,
                               List<BlockPos> blocks) {
    }

    /**
     * One rendered tunnel level: the plane it was reflected across, its image, and the eye, view
     * and projection that produced it.
     */
    private record Level(MirrorPlane plane, RenderTarget target, Vec3 eye,
                         Matrix4f view, Matrix4f projection, Matrix4f viewProj) {
    }

    /**
     * One inner plane of a surface, with its level-2 camera; chain starts at level 2 and goes
     * deeper.
     */
    private record InnerReflection(MirrorPlane plane, Vec3 eye, Matrix4f view,
                                   Matrix4f projection, List<Level> chain) {
    }

    /**
     * Finds up to maxSurfaces mirror planes seen from cam. Reuse applies while the eye has moved
     * less than 2 blocks, under 250 ms have passed and all blocks are still mirrors. Otherwise 425
     * rays are cast through the view, each hit votes for the planes of its camera-facing faces,
     * and each plane is flood-filled. Candidates are scored by votes times lean plus the hold
     * bonus, and the best are kept. With outer set, outer's own plane is excluded and results are
     * cached per outer plane.
     */
    private static List<MirrorPlane> detectSurfaces(ClientLevel level, Vec3 cam, Matrix4f view,
                                                    Matrix4f projection, MirrorPlane outer,
                                                    Set<String> hold) {
        long now = Util.m_137550_();
        InnerSurfaces innerCached = null;
        if (outer == null) {
            boolean reuse = cachedCam != null
                    && cam.m_82557_(cachedCam) < CACHE_MOVE_SQ
                    && now - cachedMillis < RESCAN_MILLIS;
            if (reuse && stillMirrors(level, cachedSurfaces)) return cachedSurfaces;
        } else {
            innerCached = INNER_CACHE.get(planeKey(outer));
            if (innerCached != null
                    && innerCached.cam().m_82557_(cam) < CACHE_MOVE_SQ
                    && now - innerCached.millis() < RESCAN_MILLIS
                    && stillMirrors(level, innerCached.surfaces())) return innerCached.surfaces();
        }

        Set<BlockPos> rayHits = new LinkedHashSet<>();
        // Inverse view-projection turns grid points on the near plane back into world points, so
        // rays follow the same projection the scan was given.
        Matrix4f inverse = new Matrix4f(projection).mul(view).invert();
        Vector4f near = new Vector4f();
        Vector3f look = new Vector3f();
        for (int gy = 0; gy < GRID_Y; gy++) {
            // Cell centres in NDC: gy = 0 gives (0.5 / 17) × 2 − 1 ≈ −0.94.
            float ndcY = (gy + 0.5F) / GRID_Y * 2.0F - 1.0F;
            for (int gx = 0; gx < GRID_X; gx++) {
                float ndcX = (gx + 0.5F) / GRID_X * 2.0F - 1.0F;
                near.set(ndcX, ndcY, -1.0F, 1.0F);
                inverse.transform(near);
                if (Math.abs(near.w) < 1.0E-6F) continue;
                look.set((float) (near.x / near.w - cam.f_82479_), (float) (near.y / near.w - cam.f_82480_),
                        (float) (near.z / near.w - cam.f_82481_));
                if (look.lengthSquared() < 1.0E-8F) continue;
                look.normalize();
                BlockPos hit = raycastMirror(level, cam, look, outer);
                if (hit != null) rayHits.add(hit);
            }
        }
        Map<String, List<Mount>> seeds = new LinkedHashMap<>();
        Map<String, Integer> votes = new LinkedHashMap<>();
        Map<String, Float> leanBest = new LinkedHashMap<>();
        for (BlockPos hit : rayHits) {
            Vector3f toCam = toCamera(hit, cam);
            // Only faces whose normal points toward the eye (lean > 0) vote; a hit can vote for
            // more than one plane.
            for (Direction face : mirrorFaces(level, hit, cam, outer != null)) {
                float lean = facingScore(face, toCam);
                if (lean <= 0.0F) continue;
                // A plane is identified by face and its coordinate doubled and rounded, so two
                // planes at different coordinates with the same face get different keys.
                String key = planeKey(face, planeCoord(hit, face));
                seeds.computeIfAbsent(key, k -> new ArrayList<>()).add(new Mount(face, hit));
                votes.merge(key, 1, Integer::sum);
                leanBest.merge(key, lean, Math::max);
            }
        }
        Map<String, List<BlockPos>> planes = new LinkedHashMap<>();
        Set<BlockPos> claimed = new HashSet<>();
        for (Map.Entry<String, List<Mount>> entry : seeds.entrySet()) {
            List<BlockPos> merged = planes.computeIfAbsent(entry.getKey(), k -> new ArrayList<>());
            for (Mount mount : entry.getValue()) {
                // claimed spans all keys, so a seed already reached by an earlier flood starts no
                // new one, and a block is not repeated within a plane.
                if (!claimed.add(mount.pos())) continue;
                List<BlockPos> blocks = floodPlane(level, mount.pos(), mount.face());
                merged.addAll(blocks);
                claimed.addAll(blocks);
            }
        }
        List<Candidate> candidates = new ArrayList<>(planes.size());
        String outerKey = outer == null ? null : planeKey(outer);
        for (Map.Entry<String, List<BlockPos>> entry : planes.entrySet()) {
            if (outerKey != null && outerKey.equals(entry.getKey())) continue;
            List<BlockPos> blocks = entry.getValue();
            if (blocks.isEmpty()) continue;
            if (blocks.size() > MAX_PLANE_BLOCKS) {
                blocks = new ArrayList<>(blocks.subList(0, MAX_PLANE_BLOCKS));
            }
            // The plane's face and coordinate come from its first seed; its centre is the mean of
            // the merged blocks.
            Mount mount = seeds.get(entry.getKey()).get(0);
            MirrorPlane plane = buildPlane(mount.face(), mount.pos(), blocks);
            if (cam.m_82531_(plane.centerX(), plane.centerY(), plane.centerZ()) > MAX_DISTANCE_SQ) continue;
            float lean = Mth.m_14036_(leanBest.getOrDefault(entry.getKey(), 0.0F), 0.1F, 1.0F);
            // Example: 12 votes with best lean 0.5 scores 6, or 42.125 if the plane was chosen
            // last scan. Lean is raised to at least 0.1, so a plane seen only at a grazing angle
            // keeps a little weight.
            double score = votes.getOrDefault(entry.getKey(), 1) * lean;
            if (hold.contains(entry.getKey())) score += HOLD_VOTES;
            candidates.add(new Candidate(plane, score));
        }
        // With no candidates the hold set is cleared. A previous result whose blocks are all still
        // mirrors is returned again, so a brief miss does not make a mirror vanish.
        if (candidates.isEmpty()) {
            hold.clear();
            if (outer != null) {
                if (innerCached != null && !innerCached.surfaces().isEmpty()
                        && stillMirrors(level, innerCached.surfaces())) return innerCached.surfaces();
                cacheInner(outerKey, cam, now, List.of());
                return List.of();
            }
            if (!cachedSurfaces.isEmpty() && stillMirrors(level, cachedSurfaces)) {
                cachedCam = cam;
                cachedMillis = now;
                return cachedSurfaces;
            }
            cachedCam = cam;
            cachedMillis = now;
            cachedSurfaces = List.of();
            return List.of();
        }
        // Highest score first, with ties going to the plane with more blocks.
        candidates.sort((a, b) -> {
            int cmp = Double.compare(b.score(), a.score());
            if (cmp != 0) return cmp;
            return Integer.compare(b.plane().blocks().size(), a.plane().blocks().size());
        });
        int budget = maxSurfaces();
        List<MirrorPlane> chosen = new ArrayList<>(Math.min(budget, candidates.size()));
        // The hold set is rebuilt from this result, so only planes chosen now get the bonus next
        // scan.
        hold.clear();
        for (int i = 0; i < candidates.size() && i < budget; i++) {
            MirrorPlane p = candidates.get(i).plane();
            chosen.add(p);
            hold.add(planeKey(p));
        }
        if (outer == null) {
            cachedCam = cam;
            cachedMillis = now;
            cachedSurfaces = chosen;
        } else {
            cacheInner(outerKey, cam, now, chosen);
        }
        return chosen;
    }
    /**
     * Inner scan results are kept for up to four outer planes at once.
     */
    private static final int INNER_CACHE_MAX = 4;

    private record InnerSurfaces(Vec3 cam, long millis, List<MirrorPlane> surfaces) {}

    private static final Set<String> innerHold = new HashSet<>();
    private static final Map<String, InnerSurfaces> INNER_CACHE = new LinkedHashMap<>();

    private static void cacheInner(String outerKey, Vec3 cam, long millis, List<MirrorPlane> surfaces) {
        if (outerKey == null) return;
        // Adding a fifth distinct outer key clears the whole cache rather than removing one entry;
        // updating an existing key never clears it.
        if (INNER_CACHE.size() >= INNER_CACHE_MAX && !INNER_CACHE.containsKey(outerKey)) {
            INNER_CACHE.clear();
        }
        INNER_CACHE.put(outerKey, new InnerSurfaces(cam, millis, surfaces));
    }

    /**
     * False when any plane has no blocks or any block is no longer an AMETHYST_MIRROR; an empty
     * list counts as valid.
     */
    private static boolean stillMirrors(ClientLevel level, List<MirrorPlane> surfaces) {
        for (MirrorPlane plane : surfaces) {
            if (plane.blocks().isEmpty()) return false;
            for (BlockPos pos : plane.blocks()) {
                if (!level.m_8055_(pos).m_60713_(ModBlocks.AMETHYST_MIRROR.get())) return false;
            }
        }
        return true;
    }

    private static String planeKey(Direction face, double planeCoord) {
        return face.m_122433_() + "@" + Math.round(planeCoord * 2.0);
    }

    /**
     * Key built from the plane's stored coordinate, matching the keys made from hits in the scan.
     */
    private static String planeKey(MirrorPlane plane) {
        return planeKey(plane.face(), plane.planeCoord());
    }

    private static MirrorPlane buildPlane(Direction face, BlockPos seed, List<BlockPos> blocks) {
        double sx = 0.0, sy = 0.0, sz = 0.0;
        for (BlockPos pos : blocks) {
            sx += pos.m_123341_() + 0.5;
            sy += pos.m_123342_() + 0.5;
            sz += pos.m_123343_() + 0.5;
        }
        // Guards the division for an empty block list, which leaves the centre at the origin.
        int n = Math.max(1, blocks.size());
        return new MirrorPlane(face, planeCoord(seed, face), sx / n, sy / n, sz / n, blocks);
    }
    /**
     * Marches from cam along look and returns the first AMETHYST_MIRROR block. A different block
     * whose state test m_60804_ passes ends the ray with null. For inner scans, cells on the block
     * side of outer are skipped, so the ray starts beyond the mirror it is reflected in.
     */
    private static BlockPos raycastMirror(ClientLevel level, Vec3 cam, Vector3f look,
                                          @Nullable MirrorPlane outer) {
        Direction.Axis axis = outer == null ? null : outer.face().m_122434_();
        boolean positive = outer != null
                && (outer.face().m_122429_() + outer.face().m_122430_() + outer.face().m_122431_()) > 0;
        int planeCoord = outer == null ? 0 : (int) Math.floor(outer.planeCoord());

        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        int lastX = Integer.MIN_VALUE, lastY = Integer.MIN_VALUE, lastZ = Integer.MIN_VALUE;
        for (double t = 0.0; t <= RAY_LENGTH; t += RAY_STEP) {
            int x = (int) Math.floor(cam.f_82479_ + look.x * t);
            int y = (int) Math.floor(cam.f_82480_ + look.y * t);
            int z = (int) Math.floor(cam.f_82481_ + look.z * t);
            if (x == lastX && y == lastY && z == lastZ) continue;
            lastX = x;
            lastY = y;
            lastZ = z;
            if (outer != null && behindOuter(axis, positive, planeCoord, x, y, z)) continue;
            scratch.m_122178_(x, y, z);
            BlockState state = level.m_8055_(scratch);
            if (state.m_60713_(ModBlocks.AMETHYST_MIRROR.get())) return scratch.m_7949_();
            if (state.m_60804_(level, scratch)) return null;
        }
        return null;
    }

    private static boolean behindOuter(Direction.Axis axis, boolean positive, int planeCoord,
                                       int x, int y, int z) {
        // Picks the cell coordinate on the outer plane's axis.
        int c = switch (axis) {
            case X -> x;
            case Y -> y;
            case Z -> z;
        };
        // Example: an EAST face of block x = 5 has planeCoord 6, and cells with x ≤ 5 are behind
        // it; a WEST face of that block has planeCoord 5, and cells with x ≥ 5 are behind it.
        return positive ? c < planeCoord : c >= planeCoord;
    }

    /**
     * Faces a hit block reflects on. A block that matches the mirror block but is not an
     * AmethystMirrorBlock uses all open faces. An aimed block uses only its FACING, and only while
     * that side is open. Other mirror blocks use the locked legacy face.
     */
    private static List<Direction> mirrorFaces(ClientLevel level, BlockPos pos, Vec3 cam,
                                               boolean inner) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof AmethystMirrorBlock)) {
            return exposedFaces(level, pos, cam);
        }
        if (state.m_61143_(AmethystMirrorBlock.AIMED)) {
            Direction face = state.m_61143_(AmethystMirrorBlock.FACING);
            return reflectsOn(level, pos, face) ? List.of(face) : List.of();
        }
        Direction locked = legacyFace(level, pos, cam, inner);
        return locked == null ? List.of() : List.of(locked);
    }

    /**
     * Returns the face locked for this block, keeping it while the block still reflects on it.
     * Otherwise it locks the most camera-facing open face whose facing score is positive. Returns
     * null when no open face faces the eye.
     */
    @Nullable
    private static Direction legacyFace(ClientLevel level, BlockPos pos, Vec3 cam, boolean inner) {
        if (legacyLevel != level) {
            legacyLevel = level;
            legacyFaces.clear();
            legacyInnerFaces.clear();
        }
        Map<Long, Direction> table = inner ? legacyInnerFaces : legacyFaces;
        long key = pos.m_121878_();
        Direction locked = table.get(key);
        if (locked != null && reflectsOn(level, pos, locked)) return locked;
        table.remove(key);
        Vector3f toCam = toCamera(pos, cam);
        for (Direction face : exposedFaces(level, pos, cam)) {
            if (facingScore(face, toCam) > 0.0F) {
                table.put(key, face);
                return face;
            }
        }
        return null;
    }

    /**
     * A face reflects when the block is still a mirror, an aimed block's FACING matches the face,
     * and the neighbouring block on that side fails the state test m_60804_.
     */
    private static boolean reflectsOn(ClientLevel level, BlockPos pos, Direction face) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(ModBlocks.AMETHYST_MIRROR.get())) return false;
        if (state.m_60734_() instanceof AmethystMirrorBlock
                && state.m_61143_(AmethystMirrorBlock.AIMED)
                && state.m_61143_(AmethystMirrorBlock.FACING) != face) {
            return false;
        }
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos(
                pos.m_123341_() + face.m_122429_(), pos.m_123342_() + face.m_122430_(),
                pos.m_123343_() + face.m_122431_());
        return !level.m_8055_(scratch).m_60804_(level, scratch);
    }

    /**
     * Faces whose neighbour fails the state test m_60804_, ordered from most to least
     * camera-facing.
     */
    private static List<Direction> exposedFaces(ClientLevel level, BlockPos pos, Vec3 cam) {
        Vector3f toCam = toCamera(pos, cam);
        List<Direction> result = new ArrayList<>(6);
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (Direction candidate : Direction.values()) {
            scratch.m_122178_(pos.m_123341_() + candidate.m_122429_(), pos.m_123342_() + candidate.m_122430_(),
                    pos.m_123343_() + candidate.m_122431_());
            if (!level.m_8055_(scratch).m_60804_(level, scratch)) result.add(candidate);
        }
        result.sort((a, b) -> Float.compare(facingScore(b, toCam), facingScore(a, toCam)));
        return result;
    }

    /**
     * Unit vector from the block centre to the camera; a camera at the centre gives the zero
     * vector.
     */
    private static Vector3f toCamera(BlockPos pos, Vec3 cam) {
        Vector3f dir = new Vector3f(
                (float) (cam.f_82479_ - (pos.m_123341_() + 0.5)),
                (float) (cam.f_82480_ - (pos.m_123342_() + 0.5)),
                (float) (cam.f_82481_ - (pos.m_123343_() + 0.5)));
        if (dir.lengthSquared() > 1.0E-8F) dir.normalize();
        return dir;
    }

    /**
     * Dot product of the face normal with the direction to the camera: 1 when the camera is
     * straight out from the face, negative when behind it.
     */
    private static float facingScore(Direction face, Vector3f toCam) {
        Vector3f n = faceNormal(face);
        return toCam.x * n.x + toCam.y * n.y + toCam.z * n.z;
    }

    // Breadth-first collection of coplanar mirror blocks that reflect on the same face.
    private static List<BlockPos> floodPlane(ClientLevel level, BlockPos start, Direction face) {
        List<BlockPos> result = new ArrayList<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        double coord = planeCoord(start, face);
        seen.add(start);
        queue.add(start);
        Direction[] inPlane = inPlaneDirections(face);
        // Stops once 512 blocks are collected; each block is checked once through seen.
        while (!queue.isEmpty() && result.size() < MAX_PLANE_BLOCKS) {
            BlockPos cur = queue.removeFirst();
            result.add(cur);
            for (Direction dir : inPlane) {
                BlockPos next = cur.m_121945_(dir);
                // In-plane neighbours share the face's axis coordinate, so the plane test passes
                // for them; reflectsOn decides whether the flood continues.
                if (seen.add(next) && reflectsOn(level, next, face)
                        && !(Math.abs(planeCoord(next, face) - coord) > 1.0E-4)) {
                    queue.add(next);
                }
            }
        }
        return result;
    }

    /**
     * The four directions that stay in the plane: horizontal ones for UP and DOWN faces, and UP,
     * DOWN plus the two horizontal directions off the face's axis for side faces. A NORTH face
     * gives UP, DOWN, EAST and WEST.
     */
    private static Direction[] inPlaneDirections(Direction face) {
        List<Direction> list = new ArrayList<>(4);
        if (face.m_122434_() == Direction.Axis.Y) {
            list.add(Direction.NORTH);
            list.add(Direction.SOUTH);
            list.add(Direction.EAST);
            list.add(Direction.WEST);
        } else {
            list.add(Direction.UP);
            list.add(Direction.DOWN);
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                if (dir.m_122434_() != face.m_122434_()) list.add(dir);
            }
        }
        return list.toArray(new Direction[0]);
    }

    /**
     * Finds the NDC window the offscreen image must cover so plane and occluders are fully inside.
     * Null means the normal screen suffices. Any corner with w below 0.25 makes the result a
     * centred window of span 2.04. Otherwise the window is the box around all corners joined with
     * the screen, grown by 2% and limited to span 6.
     */
    private static float[] coverWindow(Matrix4f viewProj, MirrorPlane plane,
                                       List<MirrorPlane> occluders) {
        float[] corners = CORNERS.get(plane.face());
        Vector4f v = new Vector4f();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        int rejected = 0;
        for (MirrorPlane occluder : occluders) {
            float[] oc = CORNERS.get(occluder.face());
            for (BlockPos base : occluder.blocks()) {
                for (int i = 0; i < 4; i++) {
                    v.set(base.m_123341_() + oc[i * 3], base.m_123342_() + oc[i * 3 + 1],
                            base.m_123343_() + oc[i * 3 + 2], 1.0F);
                    viewProj.transform(v);
                    if (v.w < COVER_NEAR_W) {
                        rejected++;
                        continue;
                    }
                    float nx = v.x / v.w, ny = v.y / v.w;
                    minX = Math.min(minX, nx);
                    maxX = Math.max(maxX, nx);
                    minY = Math.min(minY, ny);
                    maxY = Math.max(maxY, ny);
                }
            }
        }
        for (BlockPos base : plane.blocks()) {
            for (int i = 0; i < 4; i++) {
                v.set(base.m_123341_() + corners[i * 3], base.m_123342_() + corners[i * 3 + 1],
                        base.m_123343_() + corners[i * 3 + 2], 1.0F);
                viewProj.transform(v);
                if (v.w < COVER_NEAR_W) {
                    rejected++;
                    continue;
                }
                float nx = v.x / v.w, ny = v.y / v.w;
                minX = Math.min(minX, nx);
                maxX = Math.max(maxX, nx);
                minY = Math.min(minY, ny);
                maxY = Math.max(maxY, ny);
            }
        }
        // No corner projected at all, so there is nothing to cover.
        if (!(minX <= maxX && minY <= maxY)) return null;

        if (rejected > 0) {
            float span = Mth.m_14036_(COVER_MARGIN * 2.0F, 2.0F, COVER_MAX_SPAN);
            return new float[]{0.0F, 0.0F, span, span};
        }
        // Everything already lies on screen.
        if (minX >= -1.0F && maxX <= 1.0F && minY >= -1.0F && maxY <= 1.0F) return null;
        minX = Math.min(minX, -1.0F);
        maxX = Math.max(maxX, 1.0F);
        minY = Math.min(minY, -1.0F);
        maxY = Math.max(maxY, 1.0F);
        float spanX = Mth.m_14036_((maxX - minX) * COVER_MARGIN, 2.0F, COVER_MAX_SPAN);
        float spanY = Mth.m_14036_((maxY - minY) * COVER_MARGIN, 2.0F, COVER_MAX_SPAN);

        // The centre is kept within [1 − span/2, span/2 − 1], so the window still contains the
        // whole screen. Example: corners from x −1 to 3 give span 4.08, centre 1 within ±1.04,
        // window −1.04 to 3.04.
        float cx = Mth.m_14036_((minX + maxX) * 0.5F, 1.0F - spanX * 0.5F, spanX * 0.5F - 1.0F);
        float cy = Mth.m_14036_((minY + maxY) * 0.5F, 1.0F - spanY * 0.5F, spanY * 0.5F - 1.0F);
        return new float[]{cx, cy, spanX, spanY};
    }

    /**
     * Maps the window [c − span/2, c + span/2] onto [−1, 1] after the projection. With centre 1
     * and span 4.08, x' = (x − 1) × 0.49.
     */
    private static Matrix4f applyCover(Matrix4f proj, float[] w) {
        float sx = 2.0F / w[2];
        float sy = 2.0F / w[3];
        Matrix4f out = new Matrix4f();
        out.scale(sx, sy, 1.0F).translate(-w[0], -w[1], 0.0F).mul(proj);
        return out;
    }

    /**
     * Half field of view, in degrees, from a projection scale: atan(1/m). An m of 1.428 gives
     * 35.00.
     */
    private static String halfAngle(Matrix4f p, boolean horizontal) {
        float m = horizontal ? p.m00() : p.m11();
        if (!(Math.abs(m) > 1.0E-6F)) return "n/a";
        return String.format("%.2f", Math.toDegrees(Math.atan(1.0D / m)));
    }

    /**
     * Adopts a new span only after it stays within 0.35 of one candidate for six calls in a row. A
     * span within 0.35 of the settled value cancels the candidate. A span that moves more than
     * 0.35 from the candidate restarts the count, and the value on the sixth call becomes settled.
     */
    private static void settleCoverSpan(float span) {
        if (Math.abs(span - settledSpan) <= COVER_SPAN_HYSTERESIS) {
            pendingSpan = -1.0F;
            pendingSpanFrames = 0;
            return;
        }
        if (pendingSpan < 0.0F || Math.abs(span - pendingSpan) > COVER_SPAN_HYSTERESIS) {
            pendingSpan = span;
            pendingSpanFrames = 1;
            return;
        }
        if (++pendingSpanFrames >= COVER_SPAN_SETTLE_FRAMES) {
            settledSpan = span;
            pendingSpan = -1.0F;
            pendingSpanFrames = 0;
        }
    }

    /**
     * Half the span, kept between 1 and 2, in quarter steps: a span of 3.3 gives 1.65, which
     * rounds to 1.75.
     */
    private static float coverSupersample(float settled) {
        float ss = Mth.m_14036_(settled * 0.5F, 1.0F, COVER_MAX_SUPERSAMPLE);
        return Math.round(ss * 4.0F) / 4.0F;
    }

    /**
     * View times reflection gives the mirrored camera; FLIP_X on the left restores positive
     * determinant.
     */
    private static Matrix4f mirroredViewFor(Matrix4f view, MirrorPlane plane) {
        Matrix4f improper = new Matrix4f(view).mul(reflectionMatrix(plane));
        return new Matrix4f(FLIP_X).mul(improper);
    }

    /**
     * Drops the translation column, leaving rotation and scale.
     */
    private static Matrix4f linearPart(Matrix4f m) {
        return new Matrix4f(m).m30(0.0F).m31(0.0F).m32(0.0F);
    }

    /**
     * Rotation of the mirrored view plus the main pose's own translation. The x term is subtracted
     * because FLIP_X negates view-space x.
     */
    private static Matrix4f mirrorRenderPose(Matrix4f fullMirrorView, Matrix4f mainPose) {
        Matrix4f pose = linearPart(fullMirrorView);
        pose.m30(pose.m30() - mainPose.m30());
        pose.m31(pose.m31() + mainPose.m31());
        pose.m32(pose.m32() + mainPose.m32());
        return pose;
    }

    /**
     * The pose normally carries no translation, and then the fallback eye is used. When it does,
     * the eye is −Rᵀt, accepted only if finite and within 2 blocks (squared 4) of the fallback.
     */
    private static Vec3 cameraPosFromPose(Matrix4f pose, Vec3 fallback) {
        float tx = pose.m30();
        float ty = pose.m31();
        float tz = pose.m32();
        if (tx * tx + ty * ty + tz * tz < 1.0E-8F) return fallback;
        Vector3f eye = new Vector3f(
                -(pose.m00() * tx + pose.m01() * ty + pose.m02() * tz),
                -(pose.m10() * tx + pose.m11() * ty + pose.m12() * tz),
                -(pose.m20() * tx + pose.m21() * ty + pose.m22() * tz));
        if (!eye.isFinite() || eye.distanceSquared((float) fallback.f_82479_, (float) fallback.f_82480_,
                (float) fallback.f_82481_) > 4.0F) return fallback;
        return new Vec3(eye.x, eye.y, eye.z);
    }

    private static Matrix4f obliqueProjection(Matrix4f projection, Matrix4f mirroredView,
                                              MirrorPlane plane) {
        // The plane point is the block-centre mean with its axis coordinate replaced by
        // planeCoord, so it lies exactly on the reflecting face.
        double px = plane.centerX(), py = plane.centerY(), pz = plane.centerZ();
        switch (plane.face().m_122434_()) {
            case X -> px = plane.planeCoord();
            case Y -> py = plane.planeCoord();
            case Z -> pz = plane.planeCoord();
        }
        return obliqueClip(projection, mirroredView, faceNormal(plane.face()), px, py, pz);
    }

    /**
     * Public entry for callers clipping at an arbitrary plane given by facing and a point on it.
     */
    public static Matrix4f portalClipProjection(Matrix4f projection, Matrix4f virtualView,
                                                Direction facing, Vec3 planePoint) {
        return obliqueClip(projection, virtualView, faceNormal(facing),
                planePoint.f_82479_, planePoint.f_82480_, planePoint.f_82481_);
    }

    /**
     * Replaces the projection's depth row so the near clip plane matches the plane through p with
     * normal nWorld, both moved into view space. q is the far-corner point built from the
     * projection's terms. The plane is scaled by 2 divided by its dot product with q and written
     * into the third row, with the depth bias subtracted. A degenerate normal or a dot below 1e-6
     * returns the input.
     */
    private static Matrix4f obliqueClip(Matrix4f projection, Matrix4f view, Vector3f nWorld,
                                        double px, double py, double pz) {
        Vector3f nView = new Vector3f(nWorld);
        new Matrix4f(view).transformDirection(nView);
        if (nView.lengthSquared() < 1.0E-8F) return projection;
        nView.normalize();

        Vector4f pView = new Vector4f((float) px, (float) py, (float) pz, 1.0F);
        new Matrix4f(view).transform(pView);
        float nDotP = nView.x * pView.x + nView.y * pView.y + nView.z * pView.z;

        float a = nView.x, b = nView.y, c = nView.z;
        Matrix4f m = new Matrix4f(projection);
        Vector4f q = new Vector4f(
                (Math.signum(a) + m.m20()) / m.m00(),
                (Math.signum(b) + m.m21()) / m.m11(),
                -1.0F,
                (1.0F + m.m22()) / m.m32());
        float dot = a * q.x + b * q.y + c * q.z - nDotP * q.w;
        if (Math.abs(dot) < 1.0E-6F) return projection;

        float s = 2.0F / dot;
        m.m02(a * s);
        m.m12(b * s);

        m.m22(c * s + 1.0F - MIRROR_DEPTH_BIAS);
        m.m32(-nDotP * s);
        return m;
    }

    /**
     * Reflection across the axis-aligned plane at planeCoord k: the axis coordinate maps to 2k
     * minus itself, so planeCoord 6 maps x to 12 − x.
     */
    private static Matrix4f reflectionMatrix(MirrorPlane plane) {
        float c = (float) (2.0 * plane.planeCoord());
        Matrix4f m = new Matrix4f();
        switch (plane.face().m_122434_()) {
            case X -> m.m00(-1.0F).m30(c);
            case Y -> m.m11(-1.0F).m31(c);
            case Z -> m.m22(-1.0F).m32(c);
        }
        return m;
    }

    /**
     * Same reflection applied to a point, used for virtual eyes at every level.
     */
    private static Vec3 reflect(Vec3 pos, MirrorPlane plane) {
        double c = 2.0 * plane.planeCoord();
        return switch (plane.face().m_122434_()) {
            case X -> new Vec3(c - pos.f_82479_, pos.f_82480_, pos.f_82481_);
            case Y -> new Vec3(pos.f_82479_, c - pos.f_82480_, pos.f_82481_);
            case Z -> new Vec3(pos.f_82479_, pos.f_82480_, c - pos.f_82481_);
        };
    }

    /**
     * Coordinate of the face's plane: the block's own coordinate for negative faces and one more
     * for positive faces. Block y 64 gives 65 for UP and 64 for DOWN.
     */
    private static double planeCoord(BlockPos pos, Direction face) {
        int base = switch (face.m_122434_()) {
            case X -> pos.m_123341_();
            case Y -> pos.m_123342_();
            case Z -> pos.m_123343_();
        };
        boolean positive = (face.m_122429_() + face.m_122430_() + face.m_122431_()) > 0;
        return base + (positive ? 1.0 : 0.0);
    }

    private record Candidate(MirrorPlane plane, double score) {}

    private record Mount(Direction face, BlockPos pos) {}

    /**
     * Unit axis vector of the face, from its step components.
     */
    private static Vector3f faceNormal(Direction face) {
        return new Vector3f(face.m_122429_(), face.m_122430_(), face.m_122431_());
    }
    /**
     * Keeps the level-1 target at window size times supersample, rounded to quarters and limited
     * by GL's maximum texture size. Example: 1920×1080 at 1.5 wants 2880×1620. The first target is
     * made at once, and later sizes must repeat for 12 calls. Inner-level and replay-copy lists
     * are then trimmed to the current depth and surface count, and removed buffers are released
     * through m_83930_.
     */
    private static void ensureTargets(Minecraft mc, float supersample) {
        int w = mc.m_91268_().m_85441_();
        int h = mc.m_91268_().m_85442_();
        if (w <= 0 || h <= 0) return;

        int maxSize = Math.max(1024, GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE));
        float roundedSupersample = Math.round(
                Mth.m_14036_(supersample, 1.0F, COVER_MAX_SUPERSAMPLE) * 4.0F) / 4.0F;
        int wantW = Math.min(maxSize, Math.max(1, Mth.m_14167_(w * roundedSupersample)));
        int wantH = Math.min(maxSize, Math.max(1, Mth.m_14167_(h * roundedSupersample)));
        // Creating the target also drops any pending resize, since the new size is already the
        // wanted one.
        if (target == null) {
            target = newBuffer(wantW, wantH);
            pendingTargetW = -1;
            pendingTargetH = -1;
            pendingTargetFrames = 0;
        } else if (target.f_83915_ != wantW || target.f_83916_ != wantH) {
            if (wantW == pendingTargetW && wantH == pendingTargetH) {
                pendingTargetFrames++;
            } else {
                pendingTargetW = wantW;
                pendingTargetH = wantH;
                pendingTargetFrames = 1;
            }
            if (pendingTargetFrames >= TARGET_RESIZE_SETTLE_FRAMES) {
                target.m_83941_(wantW, wantH, true);
                clampWrap(target);
                pendingTargetW = -1;
                pendingTargetH = -1;
                pendingTargetFrames = 0;
            }
        } else {
            // Reaching the wanted size resets the pending counters, so an old partial count cannot
            // trigger a resize later.
            pendingTargetW = -1;
            pendingTargetH = -1;
            pendingTargetFrames = 0;
        }
        int count = Math.max(1, maxSurfaces());
        // Level 1 uses target, so inner levels need one list per level from 2 up.
        int need = tunnelLevels() - 1;
        while (chainTargets.size() < need) chainTargets.add(new ArrayList<>());
        while (chainTargets.size() > need) {
            for (RenderTarget stale : chainTargets.remove(chainTargets.size() - 1)) stale.m_83930_();
        }
        for (List<RenderTarget> list : chainTargets) {
            while (list.size() > count) list.remove(list.size() - 1).m_83930_();
        }
        while (replayCopies.size() > count - 1) replayCopies.remove(replayCopies.size() - 1).m_83930_();
    }

    /** Copies target's colour into the replay copy at slot, sized to match; the binding is kept. */
    private static RenderTarget replayCopy(int slot) {
        while (replayCopies.size() <= slot) replayCopies.add(newBuffer(target.f_83915_, target.f_83916_));
        // Sizing the copy to match target keeps the blit one-to-one.
        RenderTarget copy = replayCopies.get(slot);
        if (copy.f_83915_ != target.f_83915_ || copy.f_83916_ != target.f_83916_) {
            copy.m_83941_(target.f_83915_, target.f_83916_, true);
            clampWrap(copy);
        }
        // The previous binding is read before the read and draw bindings change and restored after
        // the blit, so callers keep their framebuffer.
        int previous = GlStateManager._getInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, target.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copy.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, target.f_83915_, target.f_83916_, 0, 0, copy.f_83915_,
                copy.f_83916_, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
        return copy;
    }

    /**
     * Every buffer has depth, starts with a black clear colour, and clamps at its edges, so texels
     * sampled past the border repeat the edge.
     */
    private static RenderTarget newBuffer(int w, int h) {
        RenderTarget fb = new TextureTarget(w, h, true, true);
        fb.m_83931_(0.0F, 0.0F, 0.0F, 1.0F);
        fb.m_83949_();
        clampWrap(fb);
        return fb;
    }

    /**
     * Applies clamp-to-edge on both axes, then unbinds, so the target's texture is not left bound.
     */
    private static void clampWrap(RenderTarget target) {
        GlStateManager._bindTexture(target.m_83975_());
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._bindTexture(0);
    }

    /**
     * Each face lists four corners as x,y,z offsets inside the unit block; all EAST corners have x
     * = 1 and all DOWN corners have y = 0.
     */
    private static Map<Direction, float[]> buildCorners() {
        Map<Direction, float[]> map = new EnumMap<>(Direction.class);
        map.put(Direction.EAST, new float[]{1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1});
        map.put(Direction.WEST, new float[]{0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0});
        map.put(Direction.UP, new float[]{0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0});
        map.put(Direction.DOWN, new float[]{0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1});
        map.put(Direction.SOUTH, new float[]{0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1});
        map.put(Direction.NORTH, new float[]{0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0});
        return map;
    }
    /**
     * Home key state from the last poll, used for edge detection.
     */
    private static boolean dumpKeyDown;
    private static boolean manualDumpRequested;
    /**
     * Per-frame diagnostic flags and details, set during drawing and read and cleared at
     * AFTER_LEVEL.
     */
    private static boolean uvBadThisFrame;
    private static String uvBadDetail;
    private static long lastUvBadLog;
    private static boolean replayFallbackThisFrame;
    private static String replayFallbackDetail;
    private static long lastReplayProbe;
    private static long lastQuadProbe;
    /**
     * Composite counts behind the once-per-second quad log's bad-frame ratio.
     */
    private static int uvProbeFrames;
    private static int uvProbeBadFrames;
}
