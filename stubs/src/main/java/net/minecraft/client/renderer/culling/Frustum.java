// Stand-in for Minecraft's Frustum: what a camera's view and projection can see, around its position.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection planes;
    private double camX;
    private double camY;
    private double camZ;

    /** pose turns camera-relative world space into view space; projection takes view space to clip space. */
    public Frustum(Matrix4f pose, Matrix4f projection) {
        this.planes = new FrustumIntersection(new Matrix4f(projection).mul(pose));
    }

    /** prepare: the camera position the boxes are tested relative to. */
    public void m_113002_(double x, double y, double z) {
        camX = x;
        camY = y;
        camZ = z;
    }

    /** isVisible */
    public boolean m_113029_(AABB box) {
        return planes.testAab((float) (box.f_82288_ - camX), (float) (box.f_82289_ - camY), (float) (box.f_82290_ - camZ),
                (float) (box.f_82291_ - camX), (float) (box.f_82292_ - camY), (float) (box.f_82293_ - camZ));
    }
}
