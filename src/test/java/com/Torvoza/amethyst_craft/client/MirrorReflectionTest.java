package com.Torvoza.amethyst_craft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import com.Torvoza.amethyst_craft.AmethystConfig;
import com.Torvoza.amethyst_craft.TestHost;
import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.compat.RendererCompat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import standin.Client;
import standin.Host;

class MirrorReflectionTest {
    private static final Host HOST = TestHost.client();
    private static final Minecraft MC = HOST.client.minecraft;
    private static final ClientLevel LEVEL = MC.f_91073_;
    /** Scenes are built on the server; the client level hears of them at the end of each tick. */
    private static final ServerLevel SERVER = HOST.server.m_129783_();
    private static final Vec3 FOG = LEVEL.fogColor;
    private static final Spy SPY = new Spy(MC);
    private static int spots;
    private static final List<BlockPos> PLACED = new ArrayList<>();
    /** When set, a listener after the mod's own wipes the main image at AFTER_CUTOUT_BLOCKS. */
    private static boolean wipe;

    static {
        HOST.join(Client.PLAYER_NAME, 0.5, 300, 0.5).m_20242_(true);
        SPY.setLevel(LEVEL);
        MC.levelRenderer = SPY;
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, RenderLevelStageEvent.class, e -> {
            if (!wipe || e.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return;
            MC.m_91385_().m_83947_(true);
            GL11.glClearColor(0, 0, 0, 1);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        });
    }

    /** One reflection pass as the level renderer saw it: the eye, matrices, target and its centre colour. */
    record Pass(Vec3 eye, Matrix4f pose, Matrix4f projection, int framebuffer, int width, int height, int[] centre) {
        /** Where the point lands in this pass's clip space, divided by w. */
        Vector4f ndc(double x, double y, double z) {
            Vector4f v = new Vector4f((float) (x - eye.f_82479_), (float) (y - eye.f_82480_), (float) (z - eye.f_82481_), 1);
            new Matrix4f(projection).mul(pose).transform(v);
            return v.div(v.w);
        }
    }

    /** Records each drawn solid layer (one per reflection pass: the host draws no terrain of its own) and each culling setup. */
    static final class Spy extends LevelRenderer {
        final List<Pass> passes = new ArrayList<>();
        final List<Vec3> culledFrom = new ArrayList<>();

        Spy(Minecraft minecraft) {
            super(minecraft);
        }

        @Override
        public void m_253210_(PoseStack pose, Vec3 cameraPos, Matrix4f projection) {
            culledFrom.add(cameraPos);
            super.m_253210_(pose, cameraPos, projection);
        }

        @Override
        public void m_172993_(RenderType layer, PoseStack pose, double x, double y, double z, Matrix4f projection) {
            if (layer != RenderType.m_110506_().get(0)) return;
            int[] viewport = new int[4];
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
            int fbo = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            passes.add(new Pass(new Vec3(x, y, z), new Matrix4f(pose.m_85850_().m_252922_()), new Matrix4f(projection),
                    fbo, viewport[2], viewport[3], read(fbo, viewport[2] / 2, viewport[3] / 2)));
        }
    }

    @BeforeEach
    void defaults() {
        AmethystConfig.MIRROR_REFLECTION.set(true);
        AmethystConfig.MIRROR_MAX_SURFACES.set(1);
        AmethystConfig.MIRROR_TUNNEL_LEVELS.set(8);
        AmethystConfig.MIRROR_TUNNEL_REFLECTIVITY.set(0.85);
        AmethystConfig.MIRROR_TUNNEL_FOG_FADE.set(0.12);
        AmethystConfig.MIRROR_TUNNEL_REUSE_FROM.set(3);
        AmethystConfig.MIRROR_TUNNEL_REUSE_PASSES.set(8);
        AmethystConfig.MIRROR_SODIUM_TUNNEL_LEVELS.set(2);
    }

    /**
     * A fresh place far from the others, the earlier scenes' mirrors taken away: a search that
     * finds nothing keeps the last planes found for as long as they are still mirrors.
     */
    private static BlockPos spot() {
        for (BlockPos pos : PLACED) SERVER.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        PLACED.clear();
        return new BlockPos(300 * ++spots, 100, 0);
    }

    /** A 3×3 wall of aimed mirrors around centre, facing face. */
    private static void wall(BlockPos centre, Direction face) {
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                BlockPos pos = switch (face.m_122434_()) {
                    case X -> centre.m_7918_(0, a, b);
                    case Y -> centre.m_7918_(a, 0, b);
                    case Z -> centre.m_7918_(a, b, 0);
                };
                SERVER.m_7731_(pos, ModBlocks.aimedMirror(face), 3);
                PLACED.add(pos);
            }
        }
    }

    /** After a server tick, puts the player's eyes at the point, looking with the yaw and pitch; draws a frame; its passes. */
    private static List<Pass> frameFrom(double x, double y, double z, float yaw, float pitch) {
        HOST.tick(1);
        MC.f_91074_.m_7678_(x, y - MC.f_91074_.m_20192_(), z, yaw, pitch);
        SPY.passes.clear();
        SPY.culledFrom.clear();
        HOST.client.frame();
        return List.copyOf(SPY.passes);
    }

    private static int[] read(int framebuffer, int x, int y) {
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebuffer);
        ByteBuffer rgba = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
        return new int[]{rgba.get(0) & 255, rgba.get(1) & 255, rgba.get(2) & 255};
    }

    private static int[] screen(int x, int y) {
        return read(MC.m_91385_().f_83920_, x, y);
    }

    private static int[] centre() {
        return screen(MC.m_91385_().f_83915_ / 2, MC.m_91385_().f_83916_ / 2);
    }

    private static void assertNear(Vec3 expected, Vec3 actual) {
        assertTrue(expected.m_82557_(actual) < 1.0E-10, "expected " + expected + " but was " + actual);
    }

    private static void assertColour(Vec3 expected, int[] actual) {
        List<Long> e = List.of(Math.round(expected.f_82479_ * 255), Math.round(expected.f_82480_ * 255), Math.round(expected.f_82481_ * 255));
        for (int i = 0; i < 3; i++) {
            assertTrue(Math.abs(e.get(i) - actual[i]) <= 2, "expected " + e + " but was " + Arrays.toString(actual));
        }
    }

    /** What the mirror shader makes of an image colour: brightness, then a mix toward the fog. */
    private static Vec3 mirrored(Vec3 image, double brightness, double fogMix) {
        return image.m_82490_(brightness * (1 - fogMix)).m_82549_(FOG.m_82490_(fogMix));
    }

    @Test
    void theClientConfigIsWrittenInTwoSectionsAndReadBackCorrected() throws Exception {
        Path file = HOST.runDir.resolve("config/amethyst_craft-client.toml");
        String text = Files.readString(file);
        assertTrue(text.indexOf("[mirror]") < text.indexOf("[portal]"));
        assertTrue(text.contains("#Range: 1 ~ 4096\n\ttunnel_levels = 8") && text.contains("tunnel_reflectivity = 0.85"));
        // Out of range takes the nearest bound; a value that does not read takes the default.
        Files.writeString(file, text.replace("max_visible_surfaces = 1", "max_visible_surfaces = 3")
                .replace("tunnel_levels = 4", "tunnel_levels = 65").replace("tunnel_levels = 8", "tunnel_levels = 0")
                .replace("tunnel_reflectivity = 0.85", "tunnel_reflectivity = 1.5").replace("tunnel_fog_fade = 0.12", "tunnel_fog_fade = dim"));
        AmethystConfig.MIRROR_TUNNEL_FOG_FADE.set(0.5);
        AmethystConfig.CLIENT_SPEC.load(file);
        assertEquals(List.of(3, 64, 1), List.of(AmethystConfig.MIRROR_MAX_SURFACES.get(), AmethystConfig.PORTAL_TUNNEL_LEVELS.get(),
                AmethystConfig.MIRROR_TUNNEL_LEVELS.get()));
        assertEquals(List.of(1.0, 0.12), List.of(AmethystConfig.MIRROR_TUNNEL_REFLECTIVITY.get(), AmethystConfig.MIRROR_TUNNEL_FOG_FADE.get()));
        AmethystConfig.PORTAL_TUNNEL_LEVELS.set(4);
    }

    @Test
    void aWallOfMirrorsInViewIsDrawnWithItsReflection() {
        BlockPos o = spot();
        wall(o.m_7918_(0, 0, 5), Direction.NORTH);
        double ex = o.m_123341_() + 0.5, ey = o.m_123342_() + 0.5, ez = o.m_123343_() + 0.5;
        // The mirrored view looks 10° up, so its clear colour blends 2·sin 10° from fog to sky.
        Vec3 image = FOG.m_82549_(LEVEL.skyColor.m_82546_(FOG).m_82490_(2 * Math.sin(Math.toRadians(10))));
        for (int frame = 0; frame < 2; frame++) {
            List<Pass> passes = frameFrom(ex, ey, ez, 0.0F, -10.0F);
            assertEquals(1, passes.size(), "the feature stays on frame after frame");
            Pass pass = passes.get(0);
            // The north face of the wall at z = o + 5: the eye mirrored across that plane.
            assertNear(new Vec3(ex, ey, 2 * (o.m_123343_() + 5) - ez), pass.eye());
            assertTrue(SPY.culledFrom.contains(pass.eye()), "the vanilla culling setup ran for the mirrored eye");
            // Oblique clip: the near plane lies on the mirror; what stands behind it is cut away.
            assertEquals(-1.0F, pass.ndc(ex, ey, o.m_123343_() + 5).z, 1.0E-3F);
            assertTrue(pass.ndc(ex, ey, o.m_123343_() + 5.5).z < -1.0F);
            assertTrue(Math.abs(pass.ndc(ex, ey, o.m_123343_() + 4).z) < 1.0F);
            // A window-sized offscreen image (the wall fits on screen, so no supersampling) holding
            // the mirrored view, which the mirror shader puts on the wall.
            assertNotEquals(MC.m_91385_().f_83920_, pass.framebuffer());
            assertEquals(List.of(854, 480), List.of(pass.width(), pass.height()));
            assertColour(image, pass.centre());
            assertColour(mirrored(image, 0.85, 0.12), centre());
            assertColour(FOG, screen(2, 2));
        }
        assertSame(MirrorShaders.mirror(), RenderSystem.getShader());
        for (ShaderInstance clip : PortalClipShaders.get()) assertNotNull(clip.m_173356_("ClipPlane"));
        assertFalse(IrisBridge.available() || IrisBridge.shadersActive());
        assertFalse(SodiumTerrainBridge.available() || RendererCompat.sodiumTerrain() || RendererCompat.irisTerrain());

        // Whatever is drawn over the mirror after AFTER_CUTOUT_BLOCKS, AFTER_LEVEL puts it back.
        wipe = true;
        frameFrom(ex, ey, ez, 0.0F, -10.0F);
        wipe = false;
        assertColour(mirrored(image, 0.85, 0.12), centre());
        assertColour(Vec3.f_82478_, screen(2, 2));

        // A wall closer than the screen is tall: once the span settles, the image is supersampled.
        // From 1.5 blocks its 3 blocks span 2.91 in NDC (2% margin included): 1.5 times the window.
        BlockPos near = spot();
        wall(near.m_7918_(0, 0, 2), Direction.NORTH);
        Pass last = null;
        for (int frame = 0; frame < 20; frame++) {
            last = frameFrom(near.m_123341_() + 0.5, near.m_123342_() + 0.5, near.m_123343_() + 0.5, 0.0F, 0.0F).get(0);
        }
        assertEquals(List.of(1281, 720), List.of(last.width(), last.height()));

        // Two surfaces each get their own image back at AFTER_LEVEL: a ceiling above the wall
        // mirrors the view 10° down, which is all fog.
        AmethystConfig.MIRROR_MAX_SURFACES.set(2);
        AmethystConfig.MIRROR_TUNNEL_LEVELS.set(1);
        BlockPos two = spot();
        wall(two.m_7918_(0, 0, 6), Direction.NORTH);
        wall(two.m_7918_(0, 3, 3), Direction.DOWN);
        wipe = true;
        assertEquals(2, frameFrom(two.m_123341_() + 0.5, two.m_123342_() + 0.5, two.m_123343_() + 0.5, 0.0F, -10.0F).size());
        wipe = false;
        assertColour(mirrored(image, 0.85, 0.12), screen(427, 180));
        assertColour(mirrored(FOG, 0.85, 0.12), screen(427, 400));
    }

    @Test
    void mirrorsFacingEachOtherNestUntilTheTunnelDepthOrUntilTheOtherIsNotSeen() {
        BlockPos o = spot();
        wall(o.m_7918_(0, 0, 5), Direction.NORTH);
        wall(o.m_7918_(0, 0, -5), Direction.SOUTH);
        double ex = o.m_123341_() + 0.5, ey = o.m_123342_() + 0.5, ez = o.m_123343_() + 0.5;
        List<Pass> passes = frameFrom(ex, ey, ez, 0.0F, 0.0F);
        assertEquals(8, passes.size());
        // The eye bounces between the planes z = o + 5 and z = o - 4: o + 9.5, o - 17.5, o + 27.5, ...
        double z = ez;
        for (int level = 1; level <= 8; level++) {
            z = 2 * (o.m_123343_() + (level % 2 == 1 ? 5 : -4)) - z;
            assertNear(new Vec3(ex, ey, z), passes.get(level - 1).eye());
        }

        BlockPos p = spot();
        wall(p.m_7918_(0, 0, 5), Direction.NORTH);
        wall(p.m_7918_(60, 0, -5), Direction.SOUTH);
        assertEquals(1, frameFrom(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, 0.0F, 0.0F).size());
    }

    @Test
    void reflectionSettingsAreObeyed() {
        BlockPos o = spot();
        wall(o.m_7918_(0, 0, 5), Direction.NORTH);
        double ex = o.m_123341_() + 0.5, ey = o.m_123342_() + 0.5, ez = o.m_123343_() + 0.5;
        AmethystConfig.MIRROR_REFLECTION.set(false);
        assertTrue(frameFrom(ex, ey, ez, 0.0F, 0.0F).isEmpty());
        assertColour(FOG, centre());
        AmethystConfig.MIRROR_REFLECTION.set(true);

        // Brightness and fog mix reach the shader: half as bright, then all fog.
        AmethystConfig.MIRROR_TUNNEL_REFLECTIVITY.set(0.5);
        AmethystConfig.MIRROR_TUNNEL_FOG_FADE.set(0.0);
        BlockPos p = spot();
        wall(p.m_7918_(0, 0, 5), Direction.NORTH);
        frameFrom(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, 0.0F, 0.0F);
        assertColour(FOG.m_82490_(0.5), centre());
        AmethystConfig.MIRROR_TUNNEL_FOG_FADE.set(1.0);
        BlockPos q = spot();
        wall(q.m_7918_(0, 0, 5), Direction.NORTH);
        frameFrom(q.m_123341_() + 0.5, q.m_123342_() + 0.5, q.m_123343_() + 0.5, 0.0F, 0.0F);
        assertColour(FOG, centre());

        // A wall ahead and one to the right facing across: the cap decides how many are drawn.
        AmethystConfig.MIRROR_TUNNEL_LEVELS.set(1);
        for (int cap = 1; cap <= 2; cap++) {
            AmethystConfig.MIRROR_MAX_SURFACES.set(cap);
            BlockPos r = spot();
            wall(r.m_7918_(0, 0, 6), Direction.NORTH);
            wall(r.m_7918_(-4, 0, 4), Direction.EAST);
            assertEquals(cap, frameFrom(r.m_123341_() + 0.5, r.m_123342_() + 0.5, r.m_123343_() + 0.5, 0.0F, 0.0F).size());
        }
    }

    /** The centre of a tunnel with the given depth and fill setting, at half brightness and no fog. */
    private static int[] tunnelCentre(int levels, int reuseFrom) {
        AmethystConfig.MIRROR_TUNNEL_LEVELS.set(levels);
        AmethystConfig.MIRROR_TUNNEL_REUSE_FROM.set(reuseFrom);
        BlockPos o = spot();
        wall(o.m_7918_(0, 0, 5), Direction.NORTH);
        wall(o.m_7918_(0, 0, -5), Direction.SOUTH);
        assertEquals(levels, frameFrom(o.m_123341_() + 0.5, o.m_123342_() + 0.5, o.m_123343_() + 0.5, 0.0F, 0.0F).size());
        return centre();
    }

    @Test
    void eachTunnelLevelDimsOnceMoreAndTheDeadEndIsFilledFromTwoLevelsUp() {
        AmethystConfig.MIRROR_TUNNEL_REFLECTIVITY.set(0.5);
        AmethystConfig.MIRROR_TUNNEL_FOG_FADE.set(0.0);
        AmethystConfig.MIRROR_TUNNEL_REUSE_PASSES.set(1);
        assertColour(FOG.m_82490_(0.25), tunnelCentre(2, 0));
        assertColour(FOG.m_82490_(0.125), tunnelCentre(3, 0));
        // Filled once: the dead end shows level 2's image, one bounce more.
        assertColour(FOG.m_82490_(0.0625), tunnelCentre(3, 3));
        assertColour(FOG.m_82490_(0.125), tunnelCentre(3, 4));
    }

    @Test
    void thePlaneSearchTheMirroredCameraAndTheDepthCap() {
        // Nothing to reflect: no mirror in view, a wall turned away, a wall behind stone.
        BlockPos o = spot();
        assertTrue(frameFrom(o.m_123341_() + 0.5, o.m_123342_() + 0.5, o.m_123343_() + 0.5, 0.0F, 0.0F).isEmpty());
        assertColour(FOG, centre());
        wall(o.m_7918_(0, 0, 5), Direction.SOUTH);
        assertTrue(frameFrom(o.m_123341_() + 0.5, o.m_123342_() + 0.5, o.m_123343_() + 0.5, 0.0F, 0.0F).isEmpty());
        BlockPos p = spot();
        wall(p.m_7918_(0, 0, 5), Direction.NORTH);
        for (int a = -2; a <= 2; a++) for (int b = -2; b <= 2; b++) SERVER.m_7731_(p.m_7918_(a, b, 3), Blocks.f_50069_.m_49966_(), 3);
        assertTrue(frameFrom(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, 0.0F, 0.0F).isEmpty());

        // An east-facing wall mirrors x about its face at x = c + 1; a floor mirrors y about its top.
        BlockPos q = spot();
        wall(q, Direction.EAST);
        assertNear(new Vec3(2 * (q.m_123341_() + 1) - (q.m_123341_() + 5.5), q.m_123342_() + 0.5, q.m_123343_() + 0.5),
                frameFrom(q.m_123341_() + 5.5, q.m_123342_() + 0.5, q.m_123343_() + 0.5, 90.0F, 0.0F).get(0).eye());
        BlockPos r = spot();
        wall(r, Direction.UP);
        assertNear(new Vec3(r.m_123341_() + 0.5, 2 * (r.m_123342_() + 1) - (r.m_123342_() + 4.5), r.m_123343_() - 1.5),
                frameFrom(r.m_123341_() + 0.5, r.m_123342_() + 4.5, r.m_123343_() - 1.5, 0.0F, 60.0F).get(0).eye());

        // Sodium's own cap applies only with Sodium.
        AmethystConfig.MIRROR_SODIUM_TUNNEL_LEVELS.set(1);
        AmethystConfig.MIRROR_TUNNEL_LEVELS.set(3);
        BlockPos s = spot();
        wall(s.m_7918_(0, 0, 5), Direction.NORTH);
        wall(s.m_7918_(0, 0, -5), Direction.SOUTH);
        assertEquals(3, frameFrom(s.m_123341_() + 0.5, s.m_123342_() + 0.5, s.m_123343_() + 0.5, 0.0F, 0.0F).size());
    }
}
