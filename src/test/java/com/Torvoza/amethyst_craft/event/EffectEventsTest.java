/*
 * Checks anger and shield by landing hits on a player through hit, which clears the hurt cooldown
 * and refills health first, so every call is a fresh hit that cannot kill. Anger raises its own
 * amplifier and a strength effect for each damaging hit; the shield blocks one hit once charged
 * and then recharges. Both effects return after death or removal at the next 20-tick check, which
 * tickToCheck waits for.
 */
package com.Torvoza.amethyst_craft.event;

import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.effect.ModEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

class EffectEventsTest {
    /** One hit, landing whatever the hurt cooldown left by the last one. */
    private static boolean hit(ServerPlayer p, DamageSource source, float amount) {
        // Without these two steps a hit inside the cooldown could be ignored and repeated hits
        // could kill the player.
        p.f_19802_ = 0;
        p.m_21153_(p.m_21233_());
        return p.m_6469_(source, amount);
    }

    private static void tickToCheck(ServerPlayer p) {
        // Waits until the player's age is the next multiple of 20: at age 7 that is 13 ticks, and
        // at a multiple already it waits a full 20, never 0.
        host().tick(20 - p.f_19797_ % 20);
    }

    @Test
    void angerStacksStrengthPerHitUpToEight() {
        ServerPlayer p = player("angry", 0.5, 64, 0.5);
        EffectEvents.grantAnger(p);
        DamageSource src = p.m_269291_().m_269264_();
        // Three hits of 1 give amplifier 2 (level three) on both anger and strength, with strength
        // lasting 600 ticks.
        for (int i = 0; i < 3; i++) hit(p, src, 1.0F);
        assertEquals(2, p.m_21124_(ModEffects.ANGER.get()).m_19564_());
        MobEffectInstance strength = p.m_21124_(MobEffects.f_19600_);
        assertEquals(2, strength.m_19564_());
        assertEquals(600, strength.m_19557_());
        assertTrue(p.m_21124_(ModEffects.ANGER.get()).m_267577_());

        // A zero-damage hit does not count. Six more hits would take the amplifier from 2 to 8,
        // but it stops at 7, which is level eight.
        hit(p, src, 0.0F);
        assertEquals(2, p.m_21124_(ModEffects.ANGER.get()).m_19564_());
        for (int i = 0; i < 6; i++) hit(p, src, 1.0F);
        assertEquals(7, p.m_21124_(ModEffects.ANGER.get()).m_19564_());
        assertEquals(7, p.m_21124_(MobEffects.f_19600_).m_19564_());
    }

    @Test
    void shieldBlocksOnceChargedThenRecharges() {
        ServerPlayer p = player("guarded", 10.5, 64, 0.5);
        EffectEvents.grantShield(p);
        DamageSource src = p.m_269291_().m_269264_();
        // After 580 ticks a hit still lands, and after 599 more another does; after 620 more the
        // next hit is blocked with exactly one sound played, and the hit straight after it lands.
        host().tick(580);
        assertTrue(hit(p, src, 2.0F));
        host().tick(599);
        assertTrue(hit(p, src, 2.0F));
        host().tick(620);
        int sounds = p.m_9236_().playedSounds.size();
        assertFalse(hit(p, src, 2.0F));
        assertEquals(sounds + 1, p.m_9236_().playedSounds.size());
        assertTrue(hit(p, src, 2.0F));

        // Once recharged, a hit from the other damage source is not blocked, and the ordinary hit
        // after it lands too.
        host().tick(620);
        assertTrue(hit(p, p.m_269291_().m_287172_(), 2.0F));
        assertTrue(hit(p, src, 2.0F));
    }

    @Test
    void effectsComeBackAfterDeathAndAfterRemoval() {
        ServerPlayer p = player("mortal", 20.5, 64, 0.5);
        EffectEvents.grantAnger(p);
        EffectEvents.grantShield(p);
        hit(p, p.m_269291_().m_269264_(), 1.0F);
        hit(p, p.m_269291_().m_269264_(), 1.0F);
        tickToCheck(p);
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_287172_(), 1000.0F);
        assertFalse(p.m_6084_());
        // Respawning through the player list yields a new player object, which gets anger at
        // amplifier 2, shield at amplifier 0 and still counts as having completed the challenge.
        ServerPlayer back = host().server.m_6846_().m_11236_(p, false);
        // The killing blow was a hit too, so anger stands at level 3.
        assertEquals(2, back.m_21124_(ModEffects.ANGER.get()).m_19564_());
        assertEquals(0, back.m_21124_(ModEffects.SHIELD.get()).m_19564_());
        assertTrue(EffectEvents.hasCompletedChallenge(back));

        // Removed effects return at the next 20-tick check, anger at its old amplifier.
        back.m_21195_(ModEffects.ANGER.get());
        back.m_21195_(ModEffects.SHIELD.get());
        assertNull(back.m_21124_(ModEffects.ANGER.get()));
        tickToCheck(back);
        assertEquals(2, back.m_21124_(ModEffects.ANGER.get()).m_19564_());
        assertTrue(back.m_21023_(ModEffects.SHIELD.get()));
    }
}
