// Stand-in for Minecraft's RenderLayer: something drawn over an entity's model, such as armour or held items.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    public RenderLayer(RenderLayerParent<T, M> renderer) {
    }

    /** Draws the layer in the model space the parent drew its model in. */
    public abstract void render(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float partialTick);
}
