/*
 * Tests the mod's mobs in the shared server level from TestHost: the flying hunter's targeting,
 * shot timing, spacing and damage taken; the crystal bolt's hit and the cluster it grows; the
 * husk's follow range, attack and water behaviour. Each test works at its own x range (0, 100, 200
 * to 400, 500, 700) so that mobs, players and blocks from one test stay out of the others' way,
 * since the level, its entities and its recorded sounds persist across tests.
 */
package com.Torvoza.amethyst_craft.entity;

import static com.Torvoza.amethyst_craft.TestHost.floor;
import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.level;
import static com.Torvoza.amethyst_craft.TestHost.player;
import static com.Torvoza.amethyst_craft.TestHost.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;

class MobsTest {
    /** Shots fired near the origin so far: each one plays the chime where the hunter is. */
    private static long shots() {
        // The x below 60 limit keeps the count to the hunter of the first test, because the sound
        // record is shared by every test.
        return level().playedSounds.stream().filter(s -> s.sound() == SoundEvents.f_144050_ && s.x() < 60).count();
    }

    @Test
    void hunterFliesShootsAtItsIntervalAndTakesLess() {
        floor(5, 64, 0, 8);
        AmethystHunterEntity hunter = spawn(ModEntities.AMETHYST_HUNTER.get(), 0.5, 70, 0.5);
        assertEquals(25.0F, hunter.m_21223_());
        ServerPlayer p = player("prey", 10.5, 64, 0.5);
        host().tick(1);
        assertSame(p, hunter.m_5448_());
        // The first shot comes on the first tick after the target is chosen; still one after 40
        // ticks in all, two after 61, so the next shot falls in that window.
        assertEquals(1, shots());
        host().tick(39);
        assertEquals(1, shots());
        host().tick(21);
        assertEquals(2, shots());
        assertTrue(hunter.m_20186_() > 65, "it keeps off the ground");

        hunter.f_19802_ = 0;
        hunter.m_6469_(p.m_269291_().m_269075_(p), 8.0F);
        // An 8-point hit costs 6 health, three quarters of it.
        assertEquals(25.0F - 6.0F, hunter.m_21223_());
    }

    @Test
    void hunterBacksOffWhenCloseAndClosesInWhenFar() {
        AmethystHunterEntity near = spawn(ModEntities.AMETHYST_HUNTER.get(), 200.5, 70, 0.5);
        ServerPlayer p = player("close", 204.5, 70, 0.5);
        p.m_20242_(true);
        near.m_6710_(p);
        host().tick(5);
        // Four blocks off at the start, it ends more than 4.5 away, so it has backed off.
        assertTrue(near.m_20270_(p) > 4.5);

        AmethystHunterEntity far = spawn(ModEntities.AMETHYST_HUNTER.get(), 300.5, 70, 0.5);
        ServerPlayer q = player("distant", 320.5, 70, 0.5);
        q.m_20242_(true);
        far.m_6710_(q);
        host().tick(5);
        // Twenty blocks off at the start, it ends nearer than 19.5.
        assertTrue(far.m_20270_(q) < 19.5);

        // Ten blocks lies between the close and far cases; this hunter is checked through its
        // navigation after two ticks.
        AmethystHunterEntity mid = spawn(ModEntities.AMETHYST_HUNTER.get(), 400.5, 70, 0.5);
        ServerPlayer r = player("middle", 410.5, 70, 0.5);
        r.m_20242_(true);
        mid.m_6710_(r);
        host().tick(2);
        assertTrue(mid.m_21573_().m_26571_());
    }

    @Test
    void boltHurtsMobsAndGrowsAClusterOnlyInAFreeCell() {
        floor(100, 64, 0, 3);
        Zombie target = spawn(EntityType.f_20501_, 100.5, 64, 3.5);
        CrystalBoltEntity bolt = new CrystalBoltEntity(ModEntities.CRYSTAL_BOLT.get(), level());
        bolt.m_6034_(100.5, 65, 0.5);
        // Flying south at 1.5 blocks per tick, it covers the three blocks to the zombie within the
        // three ticks allowed.
        bolt.m_6686_(0, 0, 1, 1.5F, 0);
        level().m_7967_(bolt);
        float health = target.m_21223_();
        host().tick(3);
        // The zombie loses exactly the bolt's damage, no more.
        assertEquals(health - CrystalBoltEntity.DAMAGE, target.m_21223_());
        assertTrue(bolt.m_213877_(), "a bolt is spent on its hit");

        CrystalBoltEntity down = new CrystalBoltEntity(ModEntities.CRYSTAL_BOLT.get(), level());
        down.m_6034_(102.5, 65.5, 0.5);
        down.m_6686_(0, -1, 0, 1.5F, 0);
        level().m_7967_(down);
        host().tick(2);
        // The bolt fired straight down from 65.5 lands in this cell, where the cluster must
        // appear.
        BlockPos grown = new BlockPos(102, 64, 0);
        assertTrue(level().m_8055_(grown).m_60713_(ModBlocks.CRYSTAL_CLUSTER.get()));
        assertTrue(down.m_213877_());
        host().tick(100);
        // A hundred ticks later the same cell is checked again, expecting the cluster to have
        // cleared.
        assertTrue(level().m_8055_(grown).m_60795_());

        BlockPos wet = new BlockPos(98, 64, 0);
        level().m_46597_(wet, Blocks.f_49990_.m_49966_());
        CrystalBoltEntity blocked = new CrystalBoltEntity(ModEntities.CRYSTAL_BOLT.get(), level());
        blocked.m_6034_(98.5, 65.5, 0.5);
        blocked.m_6686_(0, -1, 0, 1.5F, 0);
        level().m_7967_(blocked);
        host().tick(2);
        // With water already in the landing cell, no cluster is grown and the water stays.
        assertTrue(level().m_8055_(wet).m_60713_(Blocks.f_49990_));
    }

    @Test
    void huskHuntsAPlayerOnlyWithinItsShorterFollowRange() {
        floor(700, 64, 0, 12);
        floor(712, 64, 100, 14);
        AmethystHuskEntity husk = spawn(ModEntities.AMETHYST_HUSK.get(), 700.5, 64, 0.5);
        ServerPlayer near = player("near", 710.5, 64, 0.5);
        AmethystHuskEntity lazy = spawn(ModEntities.AMETHYST_HUSK.get(), 700.5, 64, 100.5);
        Zombie zombie = spawn(EntityType.f_20501_, 700.5, 64, 99.5);
        // This player is 25 blocks from the lazy husk, beyond its 17.5 follow range but within
        // reach of the zombie beside it.
        ServerPlayer far = player("far", 725.5, 64, 99.5);
        host().tick(1);
        assertSame(near, husk.m_5448_());
        assertSame(far, zombie.m_5448_());
        assertEquals(null, lazy.m_5448_());
        host().tick(50);
        assertTrue(husk.m_20270_(near) < 1.5);
        // After 50 ticks the husk has closed in and landed one hit of 3 points.
        assertEquals(near.m_21233_() - 3.0F, near.m_21223_(), 1e-4, "one hit of the zombie's attack damage");
    }

    @Test
    void huskIsATougherZombieThatNeverDrowns() {
        AmethystHuskEntity husk = spawn(ModEntities.AMETHYST_HUSK.get(), 500.5, 64, 0.5);
        Zombie zombie = spawn(EntityType.f_20501_, 504.5, 64, 0.5);
        assertEquals(17.5, husk.m_21133_(Attributes.f_22277_));
        husk.m_6469_(level().m_269111_().m_269264_(), 4.0F);
        // Four points of damage cost the husk 3 health.
        assertEquals(husk.m_21233_() - 3.0F, husk.m_21223_());
        // Fills x 499 to 505, y 64 to 66 with water over a stone floor at 63, covering both mobs.
        for (int x = 499; x <= 505; x++) {
            for (int y = 63; y <= 66; y++) level().m_46597_(new BlockPos(x, y, 0), y == 63 ? Blocks.f_50069_.m_49966_() : Blocks.f_49990_.m_49966_());
        }
        // After 610 ticks in water the zombie is in the state checked below and the husk is not.
        host().tick(610);
        assertFalse(husk.m_34330_());
        assertTrue(zombie.m_34330_());
    }
}
