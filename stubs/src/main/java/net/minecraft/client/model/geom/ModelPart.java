// Stand-in for Minecraft's ModelPart: a posed part of a model with its boxes and child parts.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ModelPart {
    /** Model units are pixels; a block is 16. */
    private static final float PIXEL = 1.0F / 16.0F;

    /** Pivot, in pixels from the parent's pivot. */
    public float x;
    public float y;
    public float z;
    /** Turns about the pivot in radians: xRot, f_104204_ (about y) and f_104205_ (about z), applied z, then y, then x. */
    public float xRot;
    public float f_104204_;
    public float f_104205_;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
    }

    /** getChild */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    /** Sends every face of this part and its children, as quads, to the consumer. */
    public void render(PoseStack pose, VertexConsumer consumer) {
        pose.m_85836_();
        Matrix4f m = pose.m_85850_().m_252922_();
        m.translate(x * PIXEL, y * PIXEL, z * PIXEL).rotateZYX(f_104205_, f_104204_, xRot);
        for (Cube cube : cubes) cube.render(m, consumer);
        for (ModelPart child : children.values()) child.render(pose, consumer);
        pose.m_85849_();
    }

    /** A box, in pixels from its part's pivot, with the UVs of its faces. */
    public static final class Cube {
        /**
         * The four corners of each face, as indices into the eight corners (bit 0 x, bit 1 y, bit 2 z):
         * -z (the front), +z (the back), -y (the top: model y points down), +y, -x (the model's
         * right side) and +x.
         */
        private static final int[][] FACES = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};

        private final float minX;
        private final float minY;
        private final float minZ;
        private final float maxX;
        private final float maxY;
        private final float maxZ;
        /** u and v, divided by the texture size, of each face's corners in the order of FACES. */
        private final float[][] uvs = new float[FACES.length][8];

        /**
         * Box UVs from the texture offset (texU, texV), for a box w×h×d: top and bottom side by
         * side from texU + d in the first row, d tall; below them, h tall, the right side (d wide),
         * front (w), left side (d) and back (w).
         */
        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                    int textureWidth, int textureHeight) {
            this.minX = x;
            this.minY = y;
            this.minZ = z;
            this.maxX = x + width;
            this.maxY = y + height;
            this.maxZ = z + depth;
            for (int f = 0; f < FACES.length; f++) {
                for (int c = 0; c < 4; c++) {
                    int corner = FACES[f][c];
                    float dx = (corner & 1) == 0 ? 0 : width;
                    float dy = (corner & 2) == 0 ? 0 : height;
                    float dz = (corner & 4) == 0 ? 0 : depth;
                    float u = texU + switch (f) {
                        case 0, 2 -> depth + dx;
                        case 1 -> 2 * depth + 2 * width - dx;
                        case 3 -> depth + width + dx;
                        case 4 -> depth - dz;
                        default -> depth + width + dz;
                    };
                    float v = texV + switch (f) {
                        case 2 -> depth - dz;
                        case 3 -> dz;
                        default -> depth + dy;
                    };
                    uvs[f][2 * c] = u / textureWidth;
                    uvs[f][2 * c + 1] = v / textureHeight;
                }
            }
        }

        void render(Matrix4f pose, VertexConsumer consumer) {
            Vector3f v = new Vector3f();
            for (int f = 0; f < FACES.length; f++) {
                for (int c = 0; c < 4; c++) {
                    int corner = FACES[f][c];
                    v.set((corner & 1) == 0 ? minX : maxX, (corner & 2) == 0 ? minY : maxY, (corner & 4) == 0 ? minZ : maxZ);
                    pose.transformPosition(v.mul(PIXEL));
                    consumer.m_5483_(v.x, v.y, v.z).m_7421_(uvs[f][2 * c], uvs[f][2 * c + 1]).m_5752_();
                }
            }
        }
    }
}
