package com.Torvoza.amethyst_craft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import com.Torvoza.amethyst_craft.AmethystConfig;
import com.Torvoza.amethyst_craft.TestHost;
import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.PortalBlock;
import com.Torvoza.amethyst_craft.block.entity.PortalBlockEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import com.Torvoza.amethyst_craft.item.ModItems;
import com.Torvoza.amethyst_craft.item.PhaseCharmItem;
import standin.Client;
import standin.Host;

class PortalViewTest {
    private static final Host HOST = TestHost.client();
    private static final Minecraft MC = HOST.client.minecraft;
    /** Gates are built on the server; the client level hears of them at the end of each tick. */
    private static final ServerLevel SERVER = HOST.server.m_129783_();
    /** The client's player on the server. */
    private static final ServerPlayer DEV = HOST.join(Client.PLAYER_NAME, 0.5, 300, 0.5);
    private static final List<Pass> PASSES = new ArrayList<>();
    private static final int[] FOG = {179, 209, 255};
    private static int spots;
    /** Side of the black square painted at the centre of each far view, 0 for none. */
    private static int hole;

    /** One world render as the level renderer saw it, with the solid-layer shader it was given. */
    record Pass(Vec3 eye, Matrix4f pose, Matrix4f projection, int framebuffer, int width, int height, ShaderInstance solid) {
        Vector4f ndc(Vec3 p) {
            Vector4f v = new Vector4f((float) (p.f_82479_ - eye.f_82479_), (float) (p.f_82480_ - eye.f_82480_), (float) (p.f_82481_ - eye.f_82481_), 1);
            return new Matrix4f(projection).mul(pose).transform(v).div(v.w);
        }
    }

    /** The level renderer records each world render (the host draws no terrain) and paints its image red, the hole black. */
    static {
        DEV.m_20242_(true);
        MC.levelRenderer = new LevelRenderer(MC) {
            @Override
            public void m_172993_(RenderType layer, PoseStack pose, double x, double y, double z, Matrix4f projection) {
                if (layer != RenderType.m_110506_().get(0)) return;
                int[] vp = new int[4];
                GL11.glGetIntegerv(GL11.GL_VIEWPORT, vp);
                PASSES.add(new Pass(new Vec3(x, y, z), new Matrix4f(pose.m_85850_().m_252922_()), new Matrix4f(projection),
                        GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING), vp[2], vp[3], GameRenderer.f_172591_));
                GL11.glClearColor(1, 0, 0, 1);
                GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
                GL11.glEnable(GL11.GL_SCISSOR_TEST);
                GL11.glScissor((vp[2] - hole) / 2, (vp[3] - hole) / 2, hole, hole);
                GL11.glClearColor(0, 0, 0, 1);
                GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
                GL11.glDisable(GL11.GL_SCISSOR_TEST);
            }
        };
        MC.levelRenderer.setLevel(MC.f_91073_);
    }

    /** Mirrors are off while these run: their plane search keeps planes found in earlier scenes. */
    @BeforeEach
    void defaults() {
        AmethystConfig.MIRROR_REFLECTION.set(false);
        AmethystConfig.PORTAL_VIEW.set(true);
        AmethystConfig.PORTAL_TUNNEL_LEVELS.set(4);
        hole = 0;
    }

    @AfterAll
    static void mirrorsBack() {
        AmethystConfig.MIRROR_REFLECTION.set(true);
    }

    /** A fresh place, far beyond the 64 blocks within which gates are looked for from the others. */
    private static BlockPos spot() {
        return new BlockPos(-3000 * ++spots, 100, 3000);
    }

    /** A linked pair set on the server, each gate by its lower half and facing. */
    private static void pair(BlockPos a, Direction aFacing, BlockPos b, Direction bFacing) {
        for (BlockPos pos : List.of(a, b)) {
            var lower = ModBlocks.PORTAL.get().m_49966_().m_61124_(PortalBlock.FACING, pos == a ? aFacing : bFacing);
            SERVER.m_7731_(pos, lower, 3);
            SERVER.m_7731_(pos.m_7494_(), lower.m_61124_(PortalBlock.HALF, DoubleBlockHalf.UPPER), 3);
            ((PortalBlockEntity) SERVER.m_7702_(pos)).setLink(pos == a ? b : a);
        }
    }

    /** After a server tick, a frame with the eyes at the block's centre, one block up, looking north; its world renders. */
    private static List<Pass> frameFrom(BlockPos o) {
        HOST.tick(1);
        MC.f_91074_.m_7678_(o.m_123341_() + 0.5, o.m_123342_() + 1.0 - MC.f_91074_.m_20192_(), o.m_123343_() + 0.5, 180.0F, 0.0F);
        PASSES.clear();
        HOST.client.frame();
        return List.copyOf(PASSES);
    }

    /** The main image's row y, one {r, g, b} per pixel. */
    private static int[][] row(int y) {
        int w = MC.m_91385_().f_83915_;
        ByteBuffer rgba = BufferUtils.createByteBuffer(w * 4);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, MC.m_91385_().f_83920_);
        GL11.glReadPixels(0, y, w, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
        int[][] out = new int[w][];
        for (int i = 0; i < w; i++) out[i] = new int[]{rgba.get(i * 4) & 255, rgba.get(i * 4 + 1) & 255, rgba.get(i * 4 + 2) & 255};
        return out;
    }

    private static void assertColour(int[] expected, int[] actual) {
        for (int i = 0; i < 3; i++) assertEquals(expected[i], actual[i], 2, Arrays.toString(actual));
    }

    @Test
    void aMirrorWallAndAGatePairBuiltOnTheServerReachTheClientAndAreDrawn() {
        AmethystConfig.MIRROR_REFLECTION.set(true);
        BlockPos o = spot();
        // Looking north from o: a wall of mirrors facing back on the left, a gate set with a linked portal item on the right.
        for (int a = -1; a <= 1; a++) {
            for (int b = 0; b <= 2; b++) SERVER.m_46597_(o.m_7918_(-3 + a, b, -6), ModBlocks.aimedMirror(Direction.SOUTH));
        }
        BlockPos gate = o.m_7918_(2, 0, -4);
        BlockPos far = gate.m_7918_(0, 0, -100);
        SERVER.m_46597_(gate.m_7495_(), Blocks.f_50069_.m_49966_());
        DEV.m_7678_(o.m_123341_() + 0.5, o.m_123342_(), o.m_123343_() + 0.5, 180.0F, 0.0F);
        ItemStack item = new ItemStack(ModItems.PORTAL.get());
        PhaseCharmItem.setAnchor(item, far);
        TestHost.useOnTop(DEV, gate, item);
        HOST.tick(1);

        ClientLevel client = MC.f_91073_;
        assertTrue(client.m_8055_(o.m_7918_(-4, 2, -6)).m_60713_(ModBlocks.AMETHYST_MIRROR.get()));
        for (BlockPos g : List.of(gate, far)) assertTrue(client.m_8055_(g.m_7494_()).m_60713_(ModBlocks.PORTAL.get()));
        assertEquals(far, ((PortalBlockEntity) client.m_7702_(gate)).getLink());
        // The next frame draws the mirror (its eye behind the plane z = o - 5) and the opening (its eye 100 blocks north).
        Vec3 eye = new Vec3(o.m_123341_() + 0.5, o.m_123342_() + 1.0, o.m_123343_() + 0.5);
        assertEquals(List.of(new Vec3(eye.f_82479_, eye.f_82480_, 2 * (o.m_123343_() - 5) - eye.f_82481_), eye.m_82520_(0, 0, -100)),
                frameFrom(o).stream().map(Pass::eye).toList());
    }

    @Test
    void aLinkedGateShowsTheViewBehindItsPartner() {
        BlockPos o = spot();
        pair(o.m_7918_(0, 0, -4), Direction.NORTH, o.m_7918_(0, 0, -104), Direction.NORTH);
        for (int frame = 0; frame < 2; frame++) {
            List<Pass> passes = frameFrom(o);
            assertEquals(1, passes.size(), "the far view is rendered once, frame after frame");
            Pass pass = passes.get(0);
            // Facing alike, the pair carries the eye 100 blocks north, looking the same way.
            assertEquals(0, pass.eye().m_82557_(new Vec3(o.m_123341_() + 0.5, o.m_123342_() + 1.0, o.m_123343_() - 99.5)), 1.0E-8);
            assertTrue(pass.framebuffer() != MC.m_91385_().f_83920_, "drawn offscreen");
            assertEquals(List.of(854, 480), List.of(pass.width(), pass.height()));
            assertSame(PortalClipShaders.get()[0], pass.solid(), "terrain is drawn through the clip shaders");
            assertColour(new int[]{255, 0, 0}, row(240)[427]);
            assertColour(FOG, row(2)[2]);
            assertSame(PortalShaders.portal(), RenderSystem.getShader());
        }

        AmethystConfig.PORTAL_VIEW.set(false);
        assertTrue(frameFrom(o).isEmpty());
        assertColour(FOG, row(240)[427]);
        AmethystConfig.PORTAL_VIEW.set(true);
        ((PortalBlockEntity) SERVER.m_7702_(o.m_7918_(0, 0, -4))).setLink(null);
        assertTrue(frameFrom(o).isEmpty());
        assertColour(FOG, row(240)[427]);
    }

    @Test
    void theEyeIsCarriedAndTurnedThroughThePairClippedAtThePartnersPlaneAndGatesInLineNestUpToTheCap() {
        BlockPos o = spot();
        BlockPos far = o.m_7918_(100, 0, 0);
        pair(o.m_7918_(0, 0, -4), Direction.NORTH, far, Direction.EAST);
        Pass pass = frameFrom(o).get(0);
        // Four blocks south of a north gate becomes four blocks west of an east gate, looking east.
        Vec3 centre = new Vec3(far.m_123341_() + 0.5, far.m_123342_() + 1.0, far.m_123343_() + 0.5);
        assertEquals(0, pass.eye().m_82557_(centre.m_82520_(-4, 0, 0)), 1.0E-8, pass.eye().toString());
        Vector3f east = pass.pose().transformDirection(new Vector3f(1, 0, 0));
        assertTrue(east.distance(0, 0, -1) < 1.0E-5F, east.toString());
        // The near plane lies on the partner's plane: what stands between it and the eye is cut away.
        assertEquals(-1.0F, pass.ndc(centre).z, 1.0E-3F);
        assertTrue(pass.ndc(centre.m_82520_(-1, 0, 0)).z < -1.0F);
        assertTrue(Math.abs(pass.ndc(centre.m_82520_(3, 0, 0)).z) < 1.0F);

        // Four blocks to the first gate, eight from the carried eye to the second pair's: each
        // level shows the one before at half its size, and so the 32-pixel hole.
        hole = 32;
        for (int levels : new int[]{1, 5, 64}) {
            AmethystConfig.PORTAL_TUNNEL_LEVELS.set(levels);
            BlockPos p = spot();
            pair(p.m_7918_(0, 0, -4), Direction.NORTH, p.m_7918_(0, 0, -104), Direction.NORTH);
            pair(p.m_7918_(0, 0, -108), Direction.NORTH, p.m_7918_(0, 0, -208), Direction.NORTH);
            assertEquals(1, frameFrom(p).size(), "no further world render");
            // The opening is 75 pixels wide: level 5's is 4.7, level 6's 2.3, a few pixels, so 64
            // stops where 5 does.
            long black = Arrays.stream(row(240)).filter(c -> c[0] + c[1] + c[2] < 30).count();
            assertEquals(32 >> (Math.min(levels, 5) - 1), black, "levels " + levels);
        }
    }
}
