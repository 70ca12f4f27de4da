// Stand-in for Minecraft's LivingEntityRenderer: poses and draws a living entity's model, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    /** Model units are pixels, y down, with the feet 24 pixels below the model origin. */
    private static final float MODEL_HEIGHT = 1.5F;

    protected M f_115290_;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.shadowRadius = shadowRadius;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** Turns the model to the yaw, flips it into model space and draws it with the entity's texture, then the layers. */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        Matrix4f m = pose.m_85850_().m_252922_();
        m.rotateY((float) Math.toRadians(180.0F - yaw)).scale(-1.0F, -1.0F, 1.0F).translate(0.0F, -MODEL_HEIGHT, 0.0F);
        float age = entity.f_19797_ + partialTick;
        f_115290_.m_6973_(entity, 0.0F, 0.0F, age, 0.0F, entity.m_146909_());
        f_115290_.renderToBuffer(pose, buffers.m_6299_(f_115290_.renderType(m_5478_(entity))), packedLight);
        for (RenderLayer<T, M> layer : layers) layer.render(pose, buffers, packedLight, entity, partialTick);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }
}
