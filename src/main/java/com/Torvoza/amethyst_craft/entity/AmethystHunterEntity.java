/*
 * A flying hostile mob that keeps its target at shooting range and fires CrystalBoltEntity
 * projectiles at it. The constructor installs FlyingMoveControl, m_6037_ supplies a
 * FlyingPathNavigation, and m_8099_ registers target goals that choose whom to fight plus movement
 * goals that act on that choice. KeepDistanceGoal does the combat work each tick: it counts down
 * its own cooldown, calls m_6504_ to spawn and aim a bolt, then moves the mob depending on which
 * distance band the target is in. Incoming damage is scaled by DAMAGE_TAKEN before the superclass
 * handles it.
 */
package com.Torvoza.amethyst_craft.entity;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Летающий враждебный моб, стреляет осколками с дистанции. Если игрок подходит
 * слишком близко, отлетает на дистанцию выстрела.
 * Получает на 25% меньше входящего урона.
 */
public class AmethystHunterEntity extends Monster implements RangedAttackMob {

    /**
     * Applied in m_6475_ to every incoming amount, so a hit of 8.0 reaches the superclass as 6.0.
     */
    public static final float DAMAGE_TAKEN = 0.75F;  // -25 %

    /**
     * Both thresholds are compared with a squared distance, so no square root is taken each tick;
     * between them lies the band where the mob neither approaches nor retreats.
     */
    private static final double MIN_DIST_SQR = 36.0;   // < 6 блоков — убегаем
    private static final double MAX_DIST_SQR = 196.0;  // > 14 блоков — подлетаем
    /**
     * After each shot the goal adds a random roll bounded by 20 on top of this, so shots do not
     * fall on a fixed rhythm.
     */
    private static final int ATTACK_INTERVAL = 40;     // базово 2 секунды между шотами

    /**
     * Flight is set up here, before any goal runs, so the goals registered in m_8099_ move the mob
     * through the air rather than along the ground.
     */
    public AmethystHunterEntity(EntityType<? extends AmethystHunterEntity> type, Level level) {
        super(type, level);
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        this.m_20242_(true);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Monster's base builder; each m_22268_ call overrides one attribute with the
        // raw value given.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 25.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22280_, 0.6)
                .m_22268_(Attributes.f_22279_, 0.25);
    }

    /**
     * Lower numbers win when goals compete for the same flags; KeepDistanceGoal claims MOVE and
     * LOOK at priority 3, so while a target exists the wandering and look-at-player goals yield to
     * it.
     */
    protected void m_8099_() {
        // 1) Подлетаем/убегаем для оптимальной дистанции стрельбы
        this.f_21345_.m_25352_(3, new KeepDistanceGoal(this));
        // 2) Случайные полёты
        this.f_21345_.m_25352_(6, new RandomFlyGoal(this));
        // 3) Смотрим на игрока
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8f));

        // Цели: обидчик и ближайший игрок
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // HurtByTargetGoal at priority 1 outranks the player search, so whoever hurt the mob is
        // preferred as target.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Builds the navigation that both KeepDistanceGoal and RandomFlyGoal path through.
     */
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        nav.m_26443_(true);
        return nav;
    }

    @Override
    public void m_8107_() {
        // The superclass tick runs first and unchanged; the block below only adds a visual.
        super.m_8107_();
        // Client only, throttled to a 1-in-8 roll, so particles are sparse.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(8) == 0) {
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123810_,
                    this.m_20208_(0.6),
                    this.m_20187_() + 0.2,
                    this.m_20262_(0.6),
                    0, 0.01, 0);
        }
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        super.m_6475_(source, amount * DAMAGE_TAKEN);
    }

    public void m_6504_(LivingEntity target, float power) {
        // The bolt's start position comes from its owner-based constructor, and dy is measured
        // from that position.
        CrystalBoltEntity bolt = new CrystalBoltEntity(this.m_9236_(), this);
        double dx = target.m_20185_() - this.m_20185_();
        // Height is measured from the bolt's spawn height, not the hunter's, and aims 0.1 below
        // the target's eye height.
        double dy = target.m_20188_() - 0.1 - bolt.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Raises the aim by 5% of the straight-line distance to offset the bolt's GRAVITY drop: at
        // a distance of 10 the vertical component grows by 0.5.
        bolt.m_6686_(dx, dy + dist * 0.05, dz, 1.1f, 2f);
        this.m_9236_().m_7967_(bolt);
        this.m_5496_(SoundEvents.f_144050_, 1.0f, 1.2f);
    }

    /* ---------- AI goals ---------- */

    static class KeepDistanceGoal extends Goal {
        private final AmethystHunterEntity mob;
        /**
         * Starts at 0, so the first tick with a visible target in range fires at once; it keeps
         * decreasing while no shot is possible.
         */
        private int cooldown;

        KeepDistanceGoal(AmethystHunterEntity mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            return this.mob.m_5448_() != null;
        }

        // Цель обновляется каждый тик
        public boolean m_183429_() {
            return true;
        }

        public void m_8037_() {
            LivingEntity target = this.mob.m_5448_();
            // The target can be cleared between ticks, so it is re-read and checked here rather
            // than relying on the start check.
            if (target == null) return;
            // The mob faces the target every tick, shooting or not.
            this.mob.m_21563_().m_148051_(target);

            // The vector points from target to mob, so the retreat branch can use it directly as
            // the away direction.
            double dx = this.mob.m_20185_() - target.m_20185_();
            double dy = this.mob.m_20186_() - target.m_20186_();
            double dz = this.mob.m_20189_() - target.m_20189_();
            double dSq = dx * dx + dy * dy + dz * dz;

            this.cooldown--;
            // Shooting needs line of sight and range within 14 blocks. Movement below runs
            // either way.
            if (this.cooldown <= 0 && this.mob.m_21574_().m_148306_(target) && dSq <= MAX_DIST_SQR) {
                this.mob.m_6504_(target, 1.0f);
                // Resetting only after a shot means a blocked line of sight leaves the cooldown
                // expired, and the mob fires as soon as it sees the target again.
                this.cooldown = ATTACK_INTERVAL + this.mob.m_217043_().m_188503_(20);
            }

            // двигаемся от игрока если он слишком близко, или к нему если далеко
            if (dSq > MAX_DIST_SQR) {
                // Issued every tick while the target is beyond 14 blocks, so the path follows a
                // moving target.
                this.mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.0);
            } else if (dSq < MIN_DIST_SQR) {
                // Halves the vertical part and adds 0.5 so retreats also drift upward: a target 3
                // blocks west at the same height gives (3, 0.5, 0).
                Vec3 away = new Vec3(dx, dy * 0.5 + 0.5, dz);
                // When mob and target nearly overlap the vector cannot be normalized meaningfully,
                // so straight up is used instead.
                if (away.m_82556_() < 1.0e-4) {
                    away = new Vec3(0, 1, 0);
                }
                away = away.m_82541_();
                // Scales the unit direction by 6 horizontally and 3 vertically: (3, 0.5, 0)
                // normalizes to about (0.986, 0.164, 0), giving a point about 5.9 blocks out and
                // 0.5 up.
                this.mob.m_21573_().m_26519_(
                        this.mob.m_20185_() + away.f_82479_ * 6,
                        this.mob.m_20186_() + away.f_82480_ * 3,
                        this.mob.m_20189_() + away.f_82481_ * 6,
                        1.0);
            } else {
                // Within the band neither move branch runs; m_26573_ is called on the navigation
                // instead.
                this.mob.m_21573_().m_26573_();
            }
        }
    }

    /**
     * Wandering for a flying mob: destinations are random points in a box around it rather than
     * ground positions.
     */
    static class RandomFlyGoal extends RandomStrollGoal {
        RandomFlyGoal(PathfinderMob mob) {
            super(mob, 1.0, 10);
        }

        @Override
        public boolean m_8036_() {
            // Refuses to start whenever m_20159_() is true; otherwise RandomStrollGoal's own
            // checks decide.
            if (this.f_25725_.m_20159_()) return false;
            return super.m_8036_();
        }

        @Nullable
        protected Vec3 m_7037_() {
            RandomSource r = this.f_25725_.m_217043_();
            return new Vec3(
                    this.f_25725_.m_20185_() + (r.m_188500_() * 2 - 1) * 7,
                    this.f_25725_.m_20186_() + r.m_188503_(7) - 3,
                    this.f_25725_.m_20189_() + (r.m_188500_() * 2 - 1) * 7);
        }
    }
}
