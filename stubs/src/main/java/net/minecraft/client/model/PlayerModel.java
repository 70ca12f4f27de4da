// Stand-in for Minecraft's PlayerModel: a humanoid with the skin's outer layer, wide or slim armed.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final ModelPart jacket;
    private final ModelPart leftSleeve;
    private final ModelPart rightSleeve;
    private final ModelPart leftPants;
    private final ModelPart rightPants;

    /** The arms' width comes with the baked layer, wide or slim. */
    public PlayerModel(ModelPart root, boolean slim) {
        // slim goes unused here; Minecraft keeps it for placing held items.
        super(root);
        this.jacket = root.m_171324_("jacket");
        this.leftSleeve = root.m_171324_("left_sleeve");
        this.rightSleeve = root.m_171324_("right_sleeve");
        this.leftPants = root.m_171324_("left_pants");
        this.rightPants = root.m_171324_("right_pants");
    }

    /** The humanoid with an outer layer over body, arms and legs; slim arms are 3 pixels wide instead of 4. */
    public static MeshDefinition createMesh(boolean slim) {
        float arm = slim ? 3 : 4;
        MeshDefinition mesh = HumanoidModel.createMesh(arm);
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.f_171404_);
        // Sleeves match the arms' size here, and slim arms keep pivot y 2; Minecraft inflates
        // sleeves a quarter pixel and puts slim arms at 2.5.
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171481_(-arm + 1, -2, -2, arm, 12, 4),
                PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171481_(-1, -2, -2, arm, 12, 4),
                PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-2, 12, 0));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(2, 12, 0));
        return mesh;
    }

    @Override
    protected List<ModelPart> parts() {
        List<ModelPart> all = new ArrayList<>(super.parts());
        all.addAll(List.of(jacket, leftSleeve, rightSleeve, leftPants, rightPants));
        return all;
    }
}
