// Stand-in for Minecraft's LookAtPlayerGoal: now and then looks at the nearest entity of a kind.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    protected final Class<? extends LivingEntity> f_25514_;
    protected final float f_25513_;
    @Nullable
    protected Entity f_25511_;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAt, float distance) {
        this.f_25512_ = mob;
        this.f_25514_ = lookAt;
        this.f_25513_ = distance;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= 0.02F) return false;
        List<? extends LivingEntity> near = f_25512_.m_9236_().m_6443_(f_25514_, f_25512_.m_20191_().m_82400_(f_25513_), e -> e != f_25512_);
        // Minecraft looks at the mob's current target first when it has one, while this stub
        // always searches.
        f_25511_ = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : near) {
            double d = f_25512_.m_20280_(e);
            if (d <= f_25513_ * f_25513_ && d < best) {
                best = d;
                f_25511_ = e;
            }
        }
        return f_25511_ != null;
    }

    @Override
    public boolean m_8045_() {
        return f_25511_ != null && f_25511_.m_6084_() && f_25512_.m_20280_(f_25511_) <= f_25513_ * f_25513_ && lookTime > 0;
    }

    @Override
    public void m_8056_() {
        lookTime = 40 + f_25512_.m_217043_().m_188503_(40);
    }

    @Override
    public void m_8041_() {
        f_25511_ = null;
    }

    @Override
    public void m_8037_() {
        if (f_25511_ != null && f_25511_.m_6084_()) f_25512_.m_21563_().m_148051_(f_25511_);
        lookTime--;
    }
}
