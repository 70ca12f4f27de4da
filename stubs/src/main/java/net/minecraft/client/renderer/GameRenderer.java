// Stand-in for Minecraft's GameRenderer: the main camera, the projection and the core shaders.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.joml.Matrix4f;

public class GameRenderer {
    /** Near clip distance of the projection, in blocks. */
    private static final float NEAR = 0.05F;

    /*
     * The core shaders the game loads from its own resources. The stand-in ships only the entity
     * shader of its own, so the others stay null unless a mod puts its own in their place.
     */
    @Nullable
    public static ShaderInstance f_172591_;
    @Nullable
    public static ShaderInstance f_172609_;
    @Nullable
    public static ShaderInstance f_172608_;
    @Nullable
    public static ShaderInstance f_172610_;
    @Nullable
    public static ShaderInstance f_172603_;
    @Nullable
    private static ShaderInstance positionShader;
    @Nullable
    private static ShaderInstance positionTexColorNormalShader;
    @Nullable
    private static ShaderInstance entityCutoutNoCullShader;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Nullable
    public static ShaderInstance m_172808_() {
        return positionShader;
    }

    @Nullable
    public static ShaderInstance m_172820_() {
        return positionTexColorNormalShader;
    }

    /** The entity shader, null until loadShaders ran. */
    @Nullable
    public static ShaderInstance entityCutoutNoCull() {
        return entityCutoutNoCullShader;
    }

    /** Loads the stand-in's own core shader from the resources, once the window's GL context exists. */
    public void loadShaders(ResourceProvider resources) {
        try {
            entityCutoutNoCullShader = new ShaderInstance(resources, new ResourceLocation("rendertype_entity_cutout_no_cull"), DefaultVertexFormat.f_85817_);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    /** The view distance in blocks. */
    public float m_109152_() {
        return minecraft.f_91066_.renderDistance.m_231551_() * 16.0F;
    }

    /** A perspective projection with the vertical field of view in degrees, for the window's shape. */
    public Matrix4f m_253088_(double fov) {
        float aspect = (float) minecraft.m_91268_().m_85441_() / Math.max(1, minecraft.m_91268_().m_85442_());
        return new Matrix4f().setPerspective((float) Math.toRadians(fov), aspect, NEAR, m_109152_() * 4.0F);
    }
}
