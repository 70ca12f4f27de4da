// Stand-in for Minecraft's GameRenderer: the main camera, the projection and the core shaders.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

public class GameRenderer {
    /** Near clip distance of the projection, in blocks. */
    private static final float NEAR = 0.05F;

    /*
     * The core shaders the game loads from its own resources. The stand-in ships none of the
     * game's shaders, so these stay null unless a mod puts its own in their place.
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
