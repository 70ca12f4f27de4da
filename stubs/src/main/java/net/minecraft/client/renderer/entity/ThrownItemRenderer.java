// Stand-in for Minecraft's ThrownItemRenderer: draws a thrown entity as its item; the stand-in draws no items.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    /** Items are drawn from the block and item atlas. */
    private static final ResourceLocation ATLAS = new ResourceLocation("textures/atlas/blocks.png");

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return ATLAS;
    }
}
