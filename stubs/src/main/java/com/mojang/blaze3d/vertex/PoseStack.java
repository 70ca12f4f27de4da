// Stand-in for Minecraft's PoseStack: a stack of transform matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f()));
    }

    /** Pushes a copy of the top pose. */
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(m_85850_().pose)));
    }

    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("PoseStack popped below its first pose");
        poses.removeLast();
    }

    /** The top pose; its matrix is live, so changing it changes the stack. */
    public Pose m_85850_() {
        return poses.getLast();
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
