// Stand-in for Minecraft's LevelRenderer: culls the level's sections for a camera and takes the sky, terrain and cloud draws.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class LevelRenderer {
    /** A section found visible; the stand-in keeps no record of the way it was reached. */
    public static class RenderChunkInfo {
        public final ChunkRenderDispatcher.RenderChunk f_109839_;

        public RenderChunkInfo(ChunkRenderDispatcher.RenderChunk chunk, @Nullable Direction sourceDirection, int step) {
            this.f_109839_ = chunk;
        }
    }

    private final Minecraft minecraft;
    /** The camera position the terrain is drawn relative to. */
    public double f_109445_;
    public double f_109446_;
    public double f_109447_;
    @Nullable
    public ViewArea f_109469_;
    /** The sections the last applied frustum sees. */
    public final ObjectArrayList<RenderChunkInfo> f_194297_ = new ObjectArrayList<>();
    @Nullable
    private Frustum cullingFrustum;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The client joined a level (or left one, with null). */
    public void setLevel(@Nullable ClientLevel level) {
        this.f_109469_ = level == null ? null : new ViewArea(level, minecraft.f_91066_.renderDistance.m_231551_());
        f_194297_.clear();
    }

    /** prepareCullFrustum: the culling frustum of a camera at cameraPos with the pose's rotation. */
    public void m_253210_(PoseStack pose, Vec3 cameraPos, Matrix4f projection) {
        cullingFrustum = new Frustum(new Matrix4f(pose.m_85850_().m_252922_()), projection);
        cullingFrustum.m_113002_(cameraPos.f_82479_, cameraPos.f_82480_, cameraPos.f_82481_);
        f_109445_ = cameraPos.f_82479_;
        f_109446_ = cameraPos.f_82480_;
        f_109447_ = cameraPos.f_82481_;
    }

    @Nullable
    public Frustum getFrustum() {
        return cullingFrustum;
    }

    /** applyFrustum: keeps the view area's sections this frustum sees. */
    public void m_194354_(Frustum frustum) {
        f_194297_.clear();
        if (f_109469_ == null) return;
        f_109469_.repositionCamera(f_109445_, f_109447_);
        for (ChunkRenderDispatcher.RenderChunk chunk : f_109469_.f_110843_) {
            if (frustum.m_113029_(chunk.m_202440_())) f_194297_.add(new RenderChunkInfo(chunk, null, 0));
        }
    }

    /** renderSky: sets up the sky fog; the stand-in draws no sky, so the clear colour shows. */
    public void m_202423_(PoseStack pose, Matrix4f projection, float partialTick, Camera camera, boolean foggy, Runnable setupFog) {
        setupFog.run();
    }

    /** renderChunkLayer: the stand-in builds no section meshes, so a layer draws nothing. */
    public void m_172993_(RenderType layer, PoseStack pose, double camX, double camY, double camZ, Matrix4f projection) {
    }

    /** renderClouds: the stand-in draws no clouds. */
    public void m_253054_(PoseStack pose, Matrix4f projection, float partialTick, double camX, double camY, double camZ) {
    }
}
