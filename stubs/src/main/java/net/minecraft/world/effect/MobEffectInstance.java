// Stand-in for Minecraft's MobEffectInstance: an effect with its duration (-1 never ends) and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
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

    public boolean m_19571_() {
        return visible;
    }

    public boolean m_267577_() {
        return duration == INFINITE_DURATION;
    }

    public boolean m_267633_(int ticks) {
        return !m_267577_() && duration <= ticks;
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
