// Stand-in for Minecraft's Camera: the eye the level is drawn from, its position and rotation.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();

    public Vec3 m_90583_() {
        return position;
    }

    protected void m_90581_(Vec3 position) {
        this.position = position;
    }

    /** Yaw and pitch in degrees, as an entity has them: yaw 0 looks south (+z), pitch 90 straight down. */
    protected void m_90572_(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.toRadians(180.0F - yRot), (float) Math.toRadians(-xRot), 0.0F);
    }

    /** The camera's turn in the world: takes the view's -z axis to where it looks. */
    public Quaternionf rotation() {
        return rotation;
    }

    /** World-to-view rotation: where the camera looks becomes -z. */
    public Matrix4f viewRotation() {
        return new Matrix4f().rotationX((float) Math.toRadians(xRot)).rotateY((float) Math.toRadians(yRot + 180.0F));
    }

    /** Puts the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity) {
        m_90581_(entity.m_146892_());
        m_90572_(entity.m_146908_(), entity.m_146909_());
    }
}
