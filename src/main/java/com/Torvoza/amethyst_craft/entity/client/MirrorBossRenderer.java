/*
 * Finds the boss's owner by UUID, checking the client's own player first and then the level's
 * loaded players. Each render call first picks the slim or wide model from the model type the
 * owner reports, and then the base renderer draws with that model. The texture lookup runs the
 * same search and returns the owner's skin. With no owner UUID, the wide model and DEFAULT_SKIN
 * are used. If the owner is not loaded on this client, the skin is looked up from a profile built
 * from the stored owner name.
 */
package com.Torvoza.amethyst_craft.entity.client;

import com.Torvoza.amethyst_craft.entity.MirrorBossEntity;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// Player-shaped renderer that wears the owning player's own skin and switches
// between the wide and slim arm models to match it.
public class MirrorBossRenderer extends LivingEntityRenderer<MirrorBossEntity, PlayerModel<MirrorBossEntity>> {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");

    private final PlayerModel<MirrorBossEntity> wideModel;
    private final PlayerModel<MirrorBossEntity> slimModel;

    public MirrorBossRenderer(EntityRendererProvider.Context context) {
        // false selects the wide-armed player model; 0.5F is the shadow radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        // The base class was given the wide model just above. Keeping the
        // reference lets render switch back after the slim model was used.
        this.wideModel = this.f_115290_;
        this.slimModel = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public void m_7392_(MirrorBossEntity entity, float yaw, float partial,
                        PoseStack poseStack, MultiBufferSource buffer, int packed) {
        PlayerModel<MirrorBossEntity> desired = isSlim(entity) ? slimModel : wideModel;
        // The model field is set before super is called so the base renderer and its layers draw
        // with this entity's arm shape. The field stays set afterwards, so the next boss drawn may
        // switch it back.
        if (this.f_115290_ != desired) {
            this.f_115290_ = desired;
        }
        super.m_7392_(entity, yaw, partial, poseStack, buffer, packed);
    }

    @Override
    public ResourceLocation m_5478_(MirrorBossEntity entity) {
        UUID ownerUuid = entity.getOwnerUuid();
        // A boss without an owner gets the default wide skin, which matches isSlim returning
        // false.
        if (ownerUuid == null) return DEFAULT_SKIN;
        Player player = findNearbyPlayer(ownerUuid);
        if (player instanceof AbstractClientPlayer acp) {
            return acp.m_108560_();
        }
        // Owner not loaded in this client: look the skin up by profile.
        String name = entity.getOwnerName();
        GameProfile profile = new GameProfile(
                ownerUuid, name.isEmpty() ? "Mirror" : name);
        return Minecraft.m_91087_().m_91109_().m_240306_(profile);
    }

    private static boolean isSlim(MirrorBossEntity entity) {
        UUID ownerUuid = entity.getOwnerUuid();
        if (ownerUuid == null) return false;
        Player player = findNearbyPlayer(ownerUuid);
        // Only an owner loaded on this client that reports "slim" gets the slim model; an absent
        // or unknown owner always renders wide.
        return player instanceof AbstractClientPlayer acp && "slim".equals(acp.m_108564_());
    }

    private static Player findNearbyPlayer(UUID uuid) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no client level loaded, no player can be found, so both callers fall back to their
        // defaults.
        if (level == null) return null;
        if (Minecraft.m_91087_().f_91074_ != null
                && Minecraft.m_91087_().f_91074_.m_20148_().equals(uuid)) {
            return Minecraft.m_91087_().f_91074_;
        }
        for (AbstractClientPlayer p : level.m_6907_()) {
            if (p.m_20148_().equals(uuid)) return p;
        }
        // Null when the owner is not among the loaded players.
        return null;
    }
}
