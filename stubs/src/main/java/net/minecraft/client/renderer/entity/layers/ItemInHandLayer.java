// Stand-in for Minecraft's ItemInHandLayer: hands the entity's held items to the item-in-hand renderer.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float partialTick) {
        // Both stacks draw in the model's pose here; Minecraft's layer moves each to its own hand
        // first.
        for (ItemStack stack : new ItemStack[]{entity.m_21205_(), entity.m_21206_()}) {
            if (!stack.m_41619_()) itemInHandRenderer.renderItem(entity, stack, pose, buffers, packedLight);
        }
    }
}
