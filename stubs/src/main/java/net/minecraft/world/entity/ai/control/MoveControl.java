// Stand-in for Minecraft's MoveControl: steers a ground mob toward a wanted point at its speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected boolean wanted;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
        wanted = true;
    }

    public void stop() {
        wanted = false;
        f_24974_.m_20334_(0, f_24974_.m_20184_().f_82480_, 0);
    }

    public void m_8126_() {
        if (!wanted) return;
        double dx = f_24975_ - f_24974_.m_20185_();
        double dz = f_24977_ - f_24974_.m_20189_();
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d < 1.0E-4) {
            wanted = false;
            return;
        }
        double speed = f_24978_ * f_24974_.m_21133_(Attributes.f_22279_);
        double step = Math.min(speed, d);
        f_24974_.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        // Walking only adds to motion in the game, so a shove faster than the walk runs out first.
        Vec3 v = f_24974_.m_20184_();
        if (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ > speed * speed) return;
        f_24974_.m_20334_(dx / d * step, v.f_82480_, dz / d * step);
    }
}
