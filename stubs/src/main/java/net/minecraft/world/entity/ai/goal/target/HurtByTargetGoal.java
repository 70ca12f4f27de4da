// Stand-in for Minecraft's HurtByTargetGoal: targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private LivingEntity handled;

    /**
     * The ignore classes are dropped, while Minecraft never retaliates against those types.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignore) {
        super(mob, true);
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        return attacker != null && attacker != handled && attacker != f_26135_.m_5448_() && canAttack(attacker);
    }

    @Override
    public void m_8056_() {
        handled = f_26135_.m_21188_();
        f_26135_.m_6710_(handled);
    }
}
