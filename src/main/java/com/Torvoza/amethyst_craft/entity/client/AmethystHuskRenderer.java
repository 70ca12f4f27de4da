/*
 * Draws the husk with the vanilla zombie model and adds an armor layer that is built from two more
 * humanoid models. The texture is the same for every husk, so how it looks does not depend on
 * entity state.
 */
package com.Torvoza.amethyst_craft.entity.client;

import com.Torvoza.amethyst_craft.entity.AmethystHuskEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

// Plain zombie shape with its own texture (see amethyst_husk.png).
public class AmethystHuskRenderer extends HumanoidMobRenderer<AmethystHuskEntity, ZombieModel<AmethystHuskEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("amethyst_craft",
            "textures/entity/amethyst_husk.png");

    public AmethystHuskRenderer(EntityRendererProvider.Context context) {
        // 0.5F is the shadow radius; the zombie model's part tree is taken from a vanilla
        // ModelLayers entry.
        super(context, new ZombieModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.5F);
        // The armor layer gets two separate humanoid models, each from its own vanilla layer
        // location, plus a further value from the context as its last argument.
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel(context.m_174023_(ModelLayers.f_171226_)),
                new HumanoidModel(context.m_174023_(ModelLayers.f_171227_)),
                context.m_266367_()));
    }

    @Override
    public ResourceLocation m_5478_(AmethystHuskEntity entity) {
        // Returned for every entity, so all husks share one look.
        return TEXTURE;
    }
}
