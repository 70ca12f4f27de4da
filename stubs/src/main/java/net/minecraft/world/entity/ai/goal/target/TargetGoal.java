// Stand-in for Minecraft's TargetGoal: picks what a mob attacks.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    protected double m_7623_() {
        return f_26135_.m_21133_(Attributes.f_22277_);
    }

    protected boolean canAttack(LivingEntity target) {
        if (target == null || !target.m_6084_() || target == f_26135_) return false;
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        if (f_26135_.m_20280_(target) > m_7623_() * m_7623_()) return false;
        return !f_26136_ || f_26135_.m_21574_().m_148306_(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = f_26135_.m_5448_();
        // The target is dropped as soon as it is out of sight; Minecraft keeps it for about 60
        // ticks unseen first.
        return canAttack(t);
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
    }
}
