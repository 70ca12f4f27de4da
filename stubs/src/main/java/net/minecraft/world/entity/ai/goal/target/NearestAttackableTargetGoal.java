// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest living entity of a kind within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;
    @Nullable
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    private double range() {
        return mob.m_21133_(Attributes.f_22277_);
    }

    @Override
    public boolean m_8036_() {
        double range = range();
        found = null;
        double best = range * range;
        for (T e : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(range), e -> e != mob && e.m_6084_())) {
            double d = mob.m_20280_(e);
            if (d <= best && (!mustSee || mob.m_21574_().m_148306_(e))) {
                best = d;
                found = e;
            }
        }
        return found != null;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && mob.m_20280_(target) <= range() * range();
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(found);
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }
}
