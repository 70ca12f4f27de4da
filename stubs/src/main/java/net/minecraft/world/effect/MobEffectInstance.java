// Stand-in for Minecraft's MobEffectInstance: an effect with its duration (-1 never ends) and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean m_267577_() {
        return duration == INFINITE_DURATION;
    }

    /** Takes the newer instance's level, or its longer duration at the same level. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && longer(other.duration, duration)) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    private static boolean longer(int a, int b) {
        if (b == INFINITE_DURATION) return false;
        return a == INFINITE_DURATION || a > b;
    }

    /** One tick; false once the effect has run out. */
    public boolean tick() {
        if (m_267577_()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect.getClass().getSimpleName() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
