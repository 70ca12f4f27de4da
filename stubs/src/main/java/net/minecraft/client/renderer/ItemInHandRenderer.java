// Stand-in for Minecraft's ItemInHandRenderer: draws held items; the stand-in draws none.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderItem(LivingEntity entity, ItemStack stack, PoseStack pose, MultiBufferSource buffers, int packedLight) {
    }
}
