// Stand-in for Minecraft's PathNavigation: heads straight for a point through the move control.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable
    private Vec3 target;
    private double speed;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        // This always returns true, while Minecraft returns false when it finds no path to the
        // point.
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    public void m_26573_() {
        if (target != null) f_26494_.m_21566_().stop();
        target = null;
    }

    public boolean m_26571_() {
        return target == null;
    }

    protected double reachDistance() {
        return f_26494_.m_20205_() > 0.75F ? f_26494_.m_20205_() / 2.0F : 0.75 - f_26494_.m_20205_() / 2.0F;
    }

    public void m_7638_() {
        if (target == null) return;
        double dx = target.f_82479_ - f_26494_.m_20185_();
        double dz = target.f_82481_ - f_26494_.m_20189_();
        double dy = target.f_82480_ - f_26494_.m_20186_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < reachDistance() && (!flies() || Math.abs(dy) < 1.0)) {
            target = null;
            return;
        }
        f_26494_.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }

    protected boolean flies() {
        return false;
    }
}
