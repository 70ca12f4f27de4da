// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest attackable entity of a kind.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    @Nullable
    protected LivingEntity f_26050_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) {
        super(mob, mustSee);
        this.f_26048_ = type;
    }

    @Override
    public boolean m_8036_() {
        // The search runs on every call; Minecraft first lets only about one call in ten through
        // at random.
        f_26050_ = null;
        double best = Double.MAX_VALUE;
        for (T e : f_26135_.m_9236_().m_6443_(f_26048_, f_26135_.m_20191_().m_82400_(m_7623_()), this::canAttack)) {
            double d = f_26135_.m_20280_(e);
            if (d < best) {
                best = d;
                f_26050_ = e;
            }
        }
        return f_26050_ != null;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
    }
}
