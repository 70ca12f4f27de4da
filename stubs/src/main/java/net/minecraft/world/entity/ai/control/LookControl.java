// Stand-in for Minecraft's LookControl: turns the mob's head and body toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;
    protected int f_186068_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_148051_(Entity entity) {
        m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }

    /**
     * yMax and xMax are ignored, so the head snaps to the target, while Minecraft caps each tick's
     * head turn with them.
     */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        m_148051_(entity);
    }

    public void m_24946_(double x, double y, double z) {
        f_24941_ = x;
        f_24942_ = y;
        f_24943_ = z;
        f_186068_ = 2;
    }

    public void m_8128_() {
        if (f_186068_ <= 0) return;
        f_186068_--;
        double dx = f_24941_ - f_24937_.m_20185_();
        double dy = f_24942_ - f_24937_.m_20188_();
        double dz = f_24943_ - f_24937_.m_20189_();
        float yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        f_24937_.f_20885_ = yRot;
        f_24937_.m_146926_(xRot);
    }
}
