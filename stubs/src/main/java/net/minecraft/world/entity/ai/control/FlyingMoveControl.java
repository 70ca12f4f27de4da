// Stand-in for Minecraft's FlyingMoveControl: flies straight toward the wanted point at the flying speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final boolean hoversInPlace;

    /**
     * maxTurn is ignored, while Minecraft limits each tick's turn to it.
     */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void m_8126_() {
        // Gravity stays off even when idle; Minecraft turns it back on when idle unless
        // hoversInPlace is set.
        f_24974_.m_20242_(true);
        if (!wanted) {
            if (hoversInPlace) f_24974_.m_20334_(0, 0, 0);
            return;
        }
        double dx = f_24975_ - f_24974_.m_20185_();
        double dy = f_24976_ - f_24974_.m_20186_();
        double dz = f_24977_ - f_24974_.m_20189_();
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d < 1.0E-4) {
            wanted = false;
            f_24974_.m_20334_(0, 0, 0);
            return;
        }
        double attr = f_24974_.m_21204_().m_22171_(Attributes.f_22280_) ? f_24974_.m_21133_(Attributes.f_22280_) : f_24974_.m_21133_(Attributes.f_22279_);
        double step = Math.min(f_24978_ * attr, d);
        f_24974_.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        f_24974_.m_20334_(dx / d * step, dy / d * step, dz / d * step);
    }
}
