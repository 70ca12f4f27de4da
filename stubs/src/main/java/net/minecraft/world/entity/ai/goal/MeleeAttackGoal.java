// Stand-in for Minecraft's MeleeAttackGoal: walks to the mob's target and hits it when in reach, once a second.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob f_25540_;
    private final double speed;
    private int cooldown;

    /**
     * followUnseen is ignored; Minecraft uses it to keep chasing a target that is out of sight.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followUnseen) {
        this.f_25540_ = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = f_25540_.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8041_() {
        f_25540_.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = f_25540_.m_5448_();
        if (target == null) return;
        f_25540_.m_21563_().m_148051_(target);
        f_25540_.m_21573_().m_5624_(target, speed);
        if (cooldown > 0) cooldown--;
        // Minecraft instead checks squared distance against (2 × width)² plus the target's width.
        double reach = f_25540_.m_20205_() * 2.0 + target.m_20205_() * 0.5;
        if (cooldown == 0 && f_25540_.m_20280_(target) <= reach * reach) {
            cooldown = 20;
            f_25540_.m_7327_(target);
        }
    }
}
