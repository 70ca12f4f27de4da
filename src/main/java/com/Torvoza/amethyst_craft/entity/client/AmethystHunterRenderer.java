/*
 * Connects the hunter entity to AmethystHunterModel and to one texture that never changes between
 * entities; the model's part tree is fetched from the context using the model's HUNTER_LAYER
 * location.
 */
package com.Torvoza.amethyst_craft.entity.client;

import com.Torvoza.amethyst_craft.entity.AmethystHunterEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

// Renders the hunter with its custom model and a fixed texture.
public class AmethystHunterRenderer extends MobRenderer<AmethystHunterEntity, AmethystHunterModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("amethyst_craft",
            "textures/entity/amethyst_hunter.png");

    public AmethystHunterRenderer(EntityRendererProvider.Context context) {
        // 0.4F is the shadow radius passed to MobRenderer.
        super(context, new AmethystHunterModel(context.m_174023_(AmethystHunterModel.HUNTER_LAYER)), 0.4F);
    }

    @Override
    public ResourceLocation m_5478_(AmethystHunterEntity entity) {
        return TEXTURE;
    }
}
