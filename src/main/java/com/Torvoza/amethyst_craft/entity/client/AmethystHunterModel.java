package com.Torvoza.amethyst_craft.entity.client;

import com.Torvoza.amethyst_craft.entity.AmethystHunterEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

// Crystal body with a small pair of wings on the sides. Only the wings
// animate (flap); the body stays rigid. Geometry is non-mirrored: left wing
// extends +X, right -X.
public class AmethystHunterModel extends HierarchicalModel<AmethystHunterEntity> {
    /**
     * The renderer bakes its model from this layer, so createBodyLayer has to be registered under
     * the same location.
     */
    public static final ModelLayerLocation HUNTER_LAYER = new ModelLayerLocation(
            new ResourceLocation("amethyst_craft", "amethyst_hunter"), "main");

    private final ModelPart root;
    private final ModelPart wingLeft;
    private final ModelPart wingRight;

    public AmethystHunterModel(ModelPart root) {
        this.root = root;
        // Part names must match those in createBodyLayer; the wings are children of body, so they
        // are looked up through it.
        ModelPart body = root.m_171324_("body");
        this.wingLeft = body.m_171324_("wing_left");
        this.wingRight = body.m_171324_("wing_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Cube body (centered on the body pivot). texOffs(0,0), 6³.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-3.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F),
                PartPose.m_171419_(0.0F, 11.0F, 0.0F));

        // Small wings set on the sides (texOffs 24,0). Width 7 so part of the
        // wing lies outboard of the body; left +X, right -X.
        body.m_171599_("wing_left", CubeListBuilder.m_171558_()
                        .m_171514_(24, 0).m_171481_(0.0F, -0.5F, -3.0F, 7.0F, 1.0F, 6.0F),
                PartPose.m_171419_(3.0F, -1.5F, 0.0F));
        // The pivot sits on the body's -X face (x = -3) and the cube runs -7..0 from there, so
        // this wing spans x = -10..-3 relative to the body pivot.
        body.m_171599_("wing_right", CubeListBuilder.m_171558_()
                        .m_171514_(24, 0).m_171481_(-7.0F, -0.5F, -3.0F, 7.0F, 1.0F, 6.0F),
                PartPose.m_171419_(-3.0F, -1.5F, 0.0F));

        // Stacked crystal cluster: broad slab, narrower middle, small tip.
        // Attached to the root, so it doesn't follow the body part.
        root.m_171599_("crystal", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-5.0F, 0.0F, -5.0F, 10.0F, 3.0F, 10.0F)
                        .m_171514_(40, 16).m_171481_(-3.0F, 3.0F, -3.0F, 6.0F, 3.0F, 6.0F)
                        .m_171514_(0, 30).m_171481_(-2.0F, 6.0F, -2.0F, 4.0F, 2.0F, 4.0F),
                PartPose.f_171404_);

        // Texture sheet is 64×64. The 6×3×6 middle slab at u = 40 is 24 wide, so it reaches u = 64
        // exactly and leaves no room to widen it.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(AmethystHunterEntity entity, float time, float speed,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Swings between -0.5 and +0.5 rad with a period of 2π/0.4 ≈ 15.7 ticks. It depends only
        // on ageInTicks, so the wings flap even while the hunter stands still.
        float flap = Mth.m_14089_(ageInTicks * 0.4F) * 0.5F;
        wingLeft.f_104205_ = flap;
        // Opposite sign, because the two wings point in opposite X directions and should swing as
        // a mirrored pair.
        wingRight.f_104205_ = -flap;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
