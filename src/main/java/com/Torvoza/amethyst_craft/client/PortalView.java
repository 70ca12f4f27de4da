package com.Torvoza.amethyst_craft.client;

import com.Torvoza.amethyst_craft.AmethystConfig;
import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.PortalBlock;
import com.Torvoza.amethyst_craft.block.entity.PortalBlockEntity;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Shows what lies behind a linked gate's partner in the gate's opening. Each linked gate in view
 * costs one world render, from the camera carried through the pair, into a window-sized image that
 * the amethyst_portal shader draws in the opening. A linked gate seen through the partner is not
 * rendered again: the image is re-composited into it, one level deeper per pass.
 */
@Mod.EventBusSubscriber(modid = "amethyst_craft", value = Dist.CLIENT)
public final class PortalView {

    private static final Logger LOGGER = LogManager.getLogger("amethyst_craft/portal");

    /**
     * Gates are looked for in the chunks within 4 of the eye's, about the 64 blocks mirrors reach.
     */
    private static final int REACH_CHUNKS = 4;
    /**
     * "A few pixels": an opening narrower or lower than this on screen ends the chain.
     */
    private static final float MIN_PIXELS = 4.0F;

    private static RenderTarget image;
    private static RenderTarget copy;
    private static boolean disabled;

    /**
     * A linked gate in view. bounds are its opening's screen pixels (min x, min y, max x, max y),
     * null when part of the opening lies behind the eye.
     */
    private record Gate(BlockPos link, Direction facing, Vec3 centre, Vec3[] corners,
                        @Nullable float[] bounds) {}

    private PortalView() {
    }

    /**
     * Runs at AFTER_CUTOUT_BLOCKS, outside any other world replay. After a throwable the view
     * stays off for the rest of the session; teleporting is never touched.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        ShaderInstance shader = PortalShaders.portal();
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS || disabled || shader == null
                || mc.f_91073_ == null || MirrorReflection.worldReplayInProgress()
                || !AmethystConfig.PORTAL_VIEW.get()) return;
        RenderTarget main = mc.m_91385_();
        Vec3 cam = event.getCamera().m_90583_();
        Matrix4f pose = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        Matrix4f projection = new Matrix4f(event.getProjectionMatrix());
        List<Gate> gates = gatesInView(mc.f_91073_, cam, new Matrix4f(projection).mul(pose), main);
        if (gates.isEmpty() || !MirrorReflection.beginWorldReplay()) return;
        int[] savedTextures = MirrorReflection.captureShaderTextures();
        try {
            for (Gate gate : gates) show(event, mc.f_91073_, shader, gate, cam, pose, projection, main);
        } catch (Throwable t) {
            disabled = true;
            LOGGER.error("[portal] Drawing the view through a gate failed. The portal view has been disabled for this session.", t);
        } finally {
            MirrorReflection.restoreShaderTextures(savedTextures);
            MirrorReflection.restoreLevelRendererAnchors(event);
            main.m_83947_(true);
            MirrorReflection.endWorldReplay();
        }
    }

    private static void show(RenderLevelStageEvent event, ClientLevel level, ShaderInstance shader, Gate gate,
                             Vec3 cam, Matrix4f pose, Matrix4f projection, RenderTarget main) {
        BlockState partner = level.m_8055_(gate.link());
        if (!partner.m_60713_(ModBlocks.PORTAL.get())) return;
        Direction facing = partner.m_61143_(PortalBlock.FACING);
        // The turn takes this gate's facing onto the partner's. JOML's rotationY turns the other
        // way from yaw, so the camera's offset is carried by -turn and the view turned by +turn.
        float turn = (float) Math.toRadians(facing.m_122435_() - gate.facing().m_122435_());
        Vector3f offset = new Matrix4f().rotationY(-turn).transformDirection(new Vector3f(
                (float) (cam.f_82479_ - gate.centre().f_82479_), (float) (cam.f_82480_ - gate.centre().f_82480_),
                (float) (cam.f_82481_ - gate.centre().f_82481_)));
        Vec3 far = centre(gate.link());
        Vec3 eye = far.m_82520_(offset.x, offset.y, offset.z);
        Matrix4f rotation = new Matrix4f(pose).rotateY(turn);

        // The partner's plane, in eye-relative world space, with its normal pointing away from the
        // eye: only what lies beyond it is drawn. The oblique projection takes the same plane.
        Vec3 toPlane = far.m_82546_(eye);
        Vector3f n = new Vector3f(facing.m_122429_(), 0.0F, facing.m_122431_());
        if (n.x * toPlane.f_82479_ + n.z * toPlane.f_82481_ < 0.0) n.negate();
        float planeW = (float) -(n.x * toPlane.f_82479_ + n.z * toPlane.f_82481_);
        Matrix4f clipped = MirrorReflection.portalClipProjection(projection, rotation, facing, toPlane);
        image = fit(image, main);
        MirrorReflection.renderWorldFor(event, image, eye, rotation, clipped, new Vector4f(n, planeW));

        // The gate seen through the partner that shows largest, wholly inside this opening.
        float[] a = gate.bounds();
        float[] largest = null;
        if (a != null) {
            for (Gate inner : gatesInView(level, eye, new Matrix4f(projection).mul(rotation), main)) {
                float[] b = inner.bounds();
                Vec3 d = inner.centre().m_82546_(eye);
                if (b == null || n.x * d.f_82479_ + n.z * d.f_82481_ + planeW <= 1.0E-3
                        || b[0] < a[0] || b[1] < a[1] || b[2] > a[2] || b[3] > a[3]) continue;
                if (largest == null || b[2] - b[0] > largest[2] - largest[0]) largest = b;
            }
        }
        if (largest != null) {
            // Each pass draws this opening, from a copy of the image, into the viewport that takes
            // the opening's bounds onto the inner gate's, so the image nests one level deeper.
            float sx = (largest[2] - largest[0]) / (a[2] - a[0]);
            float sy = (largest[3] - largest[1]) / (a[3] - a[1]);
            float w = a[2] - a[0];
            float h = a[3] - a[1];
            int levels = AmethystConfig.PORTAL_TUNNEL_LEVELS.get();
            for (int depth = 2; depth <= levels; depth++) {
                w *= sx;
                h *= sy;
                if (Math.min(w, h) < MIN_PIXELS) break;
                copy = fit(copy, main);
                GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, image.f_83920_);
                GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copy.f_83920_);
                GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, main.f_83915_, main.f_83916_,
                        GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
                image.m_83947_(false);
                RenderSystem.viewport(Math.round(largest[0] - sx * a[0]), Math.round(largest[1] - sy * a[1]),
                        Math.round(sx * main.f_83915_), Math.round(sy * main.f_83916_));
                RenderSystem.disableDepthTest();
                drawOpening(shader, copy, gate, cam, pose, projection);
            }
            RenderSystem.enableDepthTest();
        }
        main.m_83947_(true);
        drawOpening(shader, image, gate, cam, pose, projection);
    }

    /**
     * Linked gates near eye whose opening is at least partly in front of it and on screen, at least
     * a few pixels across, and not seen edge-on.
     */
    private static List<Gate> gatesInView(ClientLevel level, Vec3 eye, Matrix4f viewProj, RenderTarget main) {
        List<Gate> gates = new ArrayList<>();
        int cx = Mth.m_14107_(eye.f_82479_) >> 4;
        int cz = Mth.m_14107_(eye.f_82481_) >> 4;
        for (int x = cx - REACH_CHUNKS; x <= cx + REACH_CHUNKS; x++) {
            for (int z = cz - REACH_CHUNKS; z <= cz + REACH_CHUNKS; z++) {
                for (BlockEntity be : level.m_6325_(x, z).m_62954_().values()) {
                    if (!(be instanceof PortalBlockEntity portal) || portal.getLink() == null) continue;
                    Direction facing = be.m_58900_().m_61143_(PortalBlock.FACING);
                    BlockPos pos = be.m_58899_();
                    Vec3 centre = centre(pos);
                    Vec3 side = eye.m_82546_(centre);
                    double across = side.f_82479_ * facing.m_122429_() + side.f_82481_ * facing.m_122431_();
                    if (Math.abs(across) < 1.0E-3) continue;
                    Vec3[] corners = opening(pos, facing);
                    float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
                    int inFront = 0;
                    for (Vec3 c : corners) {
                        Vector4f v = viewProj.transform(new Vector4f((float) (c.f_82479_ - eye.f_82479_),
                                (float) (c.f_82480_ - eye.f_82480_), (float) (c.f_82481_ - eye.f_82481_), 1.0F));
                        if (v.w <= 1.0E-3F) continue;
                        inFront++;
                        float px = (v.x / v.w + 1.0F) * 0.5F * main.f_83915_;
                        float py = (v.y / v.w + 1.0F) * 0.5F * main.f_83916_;
                        bounds[0] = Math.min(bounds[0], px);
                        bounds[1] = Math.min(bounds[1], py);
                        bounds[2] = Math.max(bounds[2], px);
                        bounds[3] = Math.max(bounds[3], py);
                    }
                    if (inFront == 0) continue;
                    if (inFront == 4 && (bounds[2] < 0 || bounds[3] < 0 || bounds[0] > main.f_83915_
                            || bounds[1] > main.f_83916_
                            || Math.min(bounds[2] - bounds[0], bounds[3] - bounds[1]) < MIN_PIXELS)) continue;
                    gates.add(new Gate(portal.getLink(), facing, centre, corners, inFront == 4 ? bounds : null));
                }
            }
        }
        return gates;
    }

    private static Vec3 centre(BlockPos lower) {
        return new Vec3(lower.m_123341_() + 0.5, lower.m_123342_() + 1.0, lower.m_123343_() + 0.5);
    }

    /**
     * The opening's corners, in the gate's mid-plane, from OPENING_MIN to OPENING_MAX across and
     * from OPENING_MIN to 2 - OPENING_MIN up.
     */
    private static Vec3[] opening(BlockPos lower, Direction facing) {
        boolean alongZ = facing.m_122434_() == Direction.Axis.X;
        float lo = PortalBlock.OPENING_MIN;
        float hi = PortalBlock.OPENING_MAX;
        float[][] across = {{lo, lo}, {hi, lo}, {hi, 2.0F - lo}, {lo, 2.0F - lo}};
        Vec3[] corners = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            double a = across[i][0];
            corners[i] = new Vec3(lower.m_123341_() + (alongZ ? 0.5 : a), lower.m_123342_() + across[i][1],
                    lower.m_123343_() + (alongZ ? a : 0.5));
        }
        return corners;
    }

    /**
     * A window-sized image: the portal shader samples it at each pixel's own screen position.
     */
    private static RenderTarget fit(@Nullable RenderTarget buffer, RenderTarget main) {
        if (buffer != null && buffer.f_83915_ == main.f_83915_ && buffer.f_83916_ == main.f_83916_) return buffer;
        if (buffer != null) buffer.m_83930_();
        return MirrorReflection.newOffscreenBuffer(main.f_83915_, main.f_83916_);
    }

    /**
     * The opening as one quad through the camera's view into the bound target, with sampled on
     * Sampler0. Culling is off so either side of the gate shows.
     */
    private static void drawOpening(ShaderInstance shader, RenderTarget sampled, Gate gate, Vec3 cam,
                                    Matrix4f pose, Matrix4f projection) {
        Matrix4f savedProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting savedSorting = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        PoseStack modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        modelView.m_85850_().m_252922_().set(pose);
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, sampled.m_83975_());
        RenderSystem.disableCull();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        for (Vec3 c : gate.corners()) {
            buffer.m_5483_(c.f_82479_ - cam.f_82479_, c.f_82480_ - cam.f_82480_, c.f_82481_ - cam.f_82481_).m_5752_();
        }
        Tesselator.m_85913_().m_85914_();
        RenderSystem.enableCull();
        modelView.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(savedProjection, savedSorting);
    }
}
