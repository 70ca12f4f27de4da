/*
 * Keeps two mod effects, ANGER and SHIELD, alive through Forge events, storing their state in each
 * entity's persistent data under the five keys. Taking damage raises the anger hit count, capped
 * at MAX_ANGER_LEVEL, and re-applies anger plus a timed bonus effect. While SHIELD is ready, one
 * incoming attack is cancelled and the recharge timer restarts. Every 20 player ticks, effects the
 * player owns but has lost are restored, and the shield is marked ready once SHIELD_RECHARGE_TICKS
 * have passed. On death-clone the keys move to the new player; applyAnger and applyShield do the
 * granting on every path.
 */
package com.Torvoza.amethyst_craft.event;

import com.Torvoza.amethyst_craft.effect.ModEffects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "amethyst_craft")
public class EffectEvents {
    /**
     * Cap on the stored hit count: at 8, the anger amplifier is max(8-1,0)=7 and the extra
     * effect's amplifier is also 7.
     */
    public static final int MAX_ANGER_LEVEL = 8;
    private static final int STRENGTH_DURATION = 600;
    /**
     * Gap of world time, compared against KEY_SHIELD_TIMER, before the shield is ready again;
     * since the check runs only every 20 ticks, readiness can lag by up to 19 ticks.
     */
    private static final int SHIELD_RECHARGE_TICKS = 600;

    private static final String KEY_ANGER_OWNED = "amethyst_craft:anger_owned";
    private static final String KEY_ANGER_HITS = "amethyst_craft:anger_hits";
    private static final String KEY_SHIELD_OWNED = "amethyst_craft:shield_owned";
    private static final String KEY_SHIELD_READY = "amethyst_craft:shield_ready";
    private static final String KEY_SHIELD_TIMER = "amethyst_craft:shield_timer";

    /**
     * onPlayerClone copies exactly these keys to the respawned player, so a key left out of this
     * list is lost on death.
     */
    private static final String[] PERSISTENT_KEYS = {
            KEY_ANGER_OWNED, KEY_ANGER_HITS,
            KEY_SHIELD_OWNED, KEY_SHIELD_READY, KEY_SHIELD_TIMER
    };

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        // Hits of zero or less add no anger and do not reset the shield timer.
        if (event.getAmount() <= 0.0F) return;
        CompoundTag data = victim.getPersistentData();

        // Any damage taken while SHIELD is present clears readiness and restarts the timer, so
        // repeated hits keep delaying the recharge.
        if (victim.m_21023_(ModEffects.SHIELD.get())) {
            data.m_128379_(KEY_SHIELD_READY, false);
            data.m_128356_(KEY_SHIELD_TIMER, victim.m_9236_().m_46467_());
        }

        if (!victim.m_21023_(ModEffects.ANGER.get())) return;

        // Example: a stored count of 3 gives newLevel 4, anger amplifier 3 and extra-effect
        // amplifier 3; at 8 the count stays at 8.
        int newLevel = Math.min(data.m_128451_(KEY_ANGER_HITS) + 1, MAX_ANGER_LEVEL);
        applyAnger(victim, newLevel);
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19600_, STRENGTH_DURATION, newLevel - 1, false, true, true));
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        if (!(victim.m_21023_(ModEffects.SHIELD.get()))) return;
        if (!victim.getPersistentData().m_128471_(KEY_SHIELD_READY)) return;
        // Attacks whose source carries the DamageTypeTags.f_268738_ tag are never absorbed and
        // fall through to normal handling.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;

        CompoundTag data = victim.getPersistentData();
        // Cancelling the attack stops the damage before onLivingHurt can see it, which is why the
        // timer restart is repeated here.
        event.setCanceled(true);
        data.m_128379_(KEY_SHIELD_READY, false);
        data.m_128356_(KEY_SHIELD_TIMER, victim.m_9236_().m_46467_());

        victim.m_9236_().m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                SoundEvents.f_144245_, SoundSource.PLAYERS, 1.0F, 1.4F);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at END, then only on every 20th value of f_19797_.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;
        if (player.f_19797_ % 20 != 0) return;

        CompoundTag data = player.getPersistentData();
        long worldTime = player.m_9236_().m_46467_();

        if (player.m_21023_(ModEffects.ANGER.get())) {
            data.m_128379_(KEY_ANGER_OWNED, true);
        } else if (data.m_128471_(KEY_ANGER_OWNED)) {
            applyAnger(player, data.m_128451_(KEY_ANGER_HITS));
        }

        if (player.m_21023_(ModEffects.SHIELD.get())) {
            // The first time SHIELD is seen, ownership is recorded and the timer starts, so the
            // recharge counts from that moment.
            if (!data.m_128471_(KEY_SHIELD_OWNED)) {
                data.m_128379_(KEY_SHIELD_OWNED, true);
                data.m_128356_(KEY_SHIELD_TIMER, worldTime);
            }
        } else if (data.m_128471_(KEY_SHIELD_OWNED)) {
            applyShield(player);
        }

        if (player.m_21023_(ModEffects.SHIELD.get()) && !data.m_128471_(KEY_SHIELD_READY)) {
            // Example: timer 1000 and world time 1600 gives 600 >= 600, so the shield becomes
            // ready; at 1599 it stays unready.
            if (worldTime - data.m_128454_(KEY_SHIELD_TIMER) >= SHIELD_RECHARGE_TICKS) {
                data.m_128379_(KEY_SHIELD_READY, true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        for (String key : PERSISTENT_KEYS) {
            Tag tag = oldData.m_128423_(key);
            // Only keys present on the old player are written, so absent keys stay absent instead
            // of being set to defaults.
            if (tag != null) newData.m_128365_(key, tag.m_6426_());
        }

        Player player = event.getEntity();
        if (newData.m_128471_(KEY_ANGER_OWNED)) {
            applyAnger(player, newData.m_128451_(KEY_ANGER_HITS));
        }
        if (newData.m_128471_(KEY_SHIELD_OWNED)) {
            applyShield(player);
        }
    }

    /**
     * Sets ownership and the hit count, then replaces the anger effect with an infinite one; level
     * 0 and level 1 both map to amplifier 0.
     */
    private static void applyAnger(LivingEntity target, int level) {
        CompoundTag data = target.getPersistentData();
        data.m_128379_(KEY_ANGER_OWNED, true);
        data.m_128405_(KEY_ANGER_HITS, level);
        setPermanentEffect(target, ModEffects.ANGER.get(), Math.max(level - 1, 0));
    }

    private static void applyShield(LivingEntity target) {
        CompoundTag data = target.getPersistentData();
        // Only a first grant resets the timer and readiness, so a new shield must wait
        // SHIELD_RECHARGE_TICKS; re-applying an owned shield keeps its charge state.
        if (!data.m_128471_(KEY_SHIELD_OWNED)) {
            data.m_128356_(KEY_SHIELD_TIMER, target.m_9236_().m_46467_());
            data.m_128379_(KEY_SHIELD_READY, false);
        }
        data.m_128379_(KEY_SHIELD_OWNED, true);
        setPermanentEffect(target, ModEffects.SHIELD.get(), 0);
    }

    /**
     * True once either effect has ever been owned, because nothing in this class writes false to
     * either owned flag.
     */
    public static boolean hasCompletedChallenge(Player player) {
        CompoundTag data = player.getPersistentData();
        return data.m_128471_(KEY_ANGER_OWNED) || data.m_128471_(KEY_SHIELD_OWNED);
    }

    public static void grantAnger(LivingEntity target) {
        applyAnger(target, 0);
    }

    public static void grantShield(LivingEntity target) {
        applyShield(target);
    }

    /**
     * Removing the old instance first lets the new infinite instance replace any existing
     * amplifier.
     */
    private static void setPermanentEffect(LivingEntity target, MobEffect effect, int amplifier) {
        target.m_21195_(effect);
        target.m_7292_(new MobEffectInstance(effect, MobEffectInstance.INFINITE_DURATION, amplifier, false, false, true));
    }
}
