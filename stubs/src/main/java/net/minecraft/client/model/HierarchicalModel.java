// Stand-in for Minecraft's HierarchicalModel: a model drawn as one tree of parts from its root.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    /** root */
    public abstract ModelPart m_142109_();

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int packedLight) {
        m_142109_().render(pose, consumer);
    }
}
