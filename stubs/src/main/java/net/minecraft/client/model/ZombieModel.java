// Stand-in for Minecraft's ZombieModel: a humanoid holding its arms out in front.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieModel<T extends Zombie> extends HumanoidModel<T> {
    public ZombieModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Fixed straight ahead here; Minecraft's zombie angles its arms by aggression and bobs
        // them.
        rightArm.xRot = (float) (-Math.PI / 2);
        leftArm.xRot = (float) (-Math.PI / 2);
    }
}
