/*
 * Drives whole mirror-boss fights in rooms that room() builds at a chosen x offset (0, 100 or
 * 200), so each test has its own strip of the shared level and never meets another test's blocks
 * or boss. Players move through walkIn, and scan advances the host ten ticks after each move so
 * the ticking code sees every position in order. The tests check what spawning the boss replaces,
 * its phases and stun, the round trip through its saved tag, and what winning, leaving, logging
 * out and outlasting leave behind: core state, restored mirrors, chest loot and effects.
 */
package com.Torvoza.amethyst_craft.event;

import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.level;
import static com.Torvoza.amethyst_craft.TestHost.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.block.AmethystMirrorBlock;
import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.CavernCoreBlockEntity;
import com.Torvoza.amethyst_craft.effect.ModEffects;
import com.Torvoza.amethyst_craft.entity.MirrorBossEntity;
import com.Torvoza.amethyst_craft.entity.ModEntities;
import com.Torvoza.amethyst_craft.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A room built by hand at x0: interior x0..x0+9, y 64..68, z 0..8; the pure wall at x0+10 and the
 * aimed mirrors behind it at x0+11, facing west into the room; the core under the floor.
 */
class BossFightTest {
    /**
     * Lays a floor layer at y 63 over x0-1..x0+12 and z -1..9, then fills five-high columns with
     * pure amethyst at x0+10 and with west-facing aimed mirrors at x0+11. The core at (x0+5, 62,
     * 4) gets its interior, mirror and trigger-wall boxes as min/max corner triples plus the
     * facing; for x0 = 100 the trigger wall starts at x 110, which the reload check reads back.
     */
    private static CavernCoreBlockEntity room(int x0) {
        for (int x = x0 - 1; x <= x0 + 12; x++) {
            for (int z = -1; z <= 9; z++) {
                level().m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
                for (int y = 64; y <= 68; y++) {
                    if (x == x0 + 10) level().m_46597_(new BlockPos(x, y, z), ModBlocks.PURE_AMETHYST.get().m_49966_());
                    if (x == x0 + 11) level().m_46597_(new BlockPos(x, y, z), ModBlocks.aimedMirror(Direction.WEST));
                }
            }
        }
        BlockPos corePos = new BlockPos(x0 + 5, 62, 4);
        level().m_46597_(corePos, ModBlocks.CAVERN_CORE.get().m_49966_());
        CavernCoreBlockEntity core = (CavernCoreBlockEntity) level().m_7702_(corePos);
        core.setup(new int[]{x0, 64, 0, x0 + 9, 68, 8}, new int[]{x0 + 11, 64, 0, x0 + 11, 68, 8},
                new int[]{x0 + 10, 64, 0, x0 + 10, 68, 8}, Direction.WEST);
        return core;
    }

    private static MirrorBossEntity boss(int x0) {
        // Searches a box well beyond the room on every side and skips bosses already removed, so a
        // boss that left or died reads as null.
        List<MirrorBossEntity> found = level().m_45976_(MirrorBossEntity.class, new AABB(x0 - 20, 0, -20, x0 + 30, 120, 30));
        return found.stream().filter(b -> !b.m_213877_()).findFirst().orElse(null);
    }

    private static void scan() {
        host().tick(10);
    }

    /** Arms at the pure wall, then steps back into the room. */
    private static void walkIn(ServerPlayer p, int x0) {
        p.m_6034_(x0 + 8.5, 64, 4.5);
        scan();
        p.m_6034_(x0 + 4.5, 64, 4.5);
        scan();
    }

    /**
     * A full mirror plane holds 5 × 9 = 45 matching states (y 64..68, z 0..8); 0 means every one
     * was replaced.
     */
    private static long mirrors(int x0) {
        long n = 0;
        for (int y = 64; y <= 68; y++) {
            for (int z = 0; z <= 8; z++) {
                if (level().m_8055_(new BlockPos(x0 + 11, y, z)).equals(ModBlocks.aimedMirror(Direction.WEST))) n++;
            }
        }
        return n;
    }

    @Test
    void theFightStartsRunsAndIsWon() {
        CavernCoreBlockEntity core = room(0);
        ServerPlayer p = player("challenger", 4.5, 64, 4.5);
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42383_));
        scan();
        // Standing in the room with a head item already gives this effect; the final scan of the
        // test checks it is gone once the core is broken.
        assertNotNull(p.m_21124_(MobEffects.f_19599_));
        walkIn(p, 0);
        MirrorBossEntity boss = boss(0);
        assertNotNull(boss);
        // The spawn replaces all 45 mirrors, and the mirror-plane block at (11, 66, 4) is now deep
        // amethyst.
        assertEquals(0, mirrors(0));
        assertTrue(level().m_8055_(new BlockPos(11, 66, 4)).m_60713_(ModBlocks.DEEP_AMETHYST.get()));
        // The boss stands at x 9.5, the middle of the last interior column x0+9, on the floor and
        // centred on z 4.5.
        assertEquals(9.5, boss.m_20185_(), 1e-9);
        assertEquals(64.0, boss.m_20186_(), 1e-9);
        assertEquals(4.5, boss.m_20189_(), 1e-9);
        // The boss keeps the challenger's UUID and name and wears a copy of the player's head
        // item.
        assertEquals(p.m_20148_(), boss.getOwnerUuid());
        assertEquals("challenger", boss.getOwnerName());
        assertTrue(boss.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42383_));
        assertEquals(CavernCoreBlockEntity.STATE_ACTIVE, core.getState());

        // Passive until hurt; then it lands four hits and is stunned.
        host().tick(40);
        assertEquals(MirrorBossEntity.PHASE_PASSIVE, boss.getPhase());
        // The first hit switches the phase at once, before any tick runs.
        boss.m_6469_(p.m_269291_().m_269075_(p), 1.0F);
        assertEquals(MirrorBossEntity.PHASE_ATTACK, boss.getPhase());
        // At most 200 ticks; the player's health is refilled every tick so the boss's hits never
        // kill, and the loop stops as soon as the stun begins.
        for (int i = 0; i < 200 && !boss.isStunned(); i++) {
            p.m_21153_(20.0F);
            host().tick(1);
        }
        assertTrue(boss.isStunned());
        // The hurt cooldown is cleared before each direct hit so only the boss's own rules decide.
        // With the current main hand the stunned boss refuses the damage; with the other item in
        // hand a hit lands and the stun holds, and the next hit puts it back in attack phase.
        boss.f_19802_ = 0;
        assertFalse(boss.m_6469_(p.m_269291_().m_269075_(p), 30.0F));
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42386_));
        boss.m_6469_(p.m_269291_().m_269075_(p), 30.0F);
        assertTrue(boss.isStunned());
        boss.f_19802_ = 0;
        boss.m_6469_(p.m_269291_().m_269075_(p), 30.0F);
        assertEquals(MirrorBossEntity.PHASE_ATTACK, boss.getPhase());

        // Twenty blocks west of the room, a single tick pulls the boss back to x 0.4 or more; with
        // the copy's 9.6 below, this matches x held 0.4 inside the interior's faces at 0 and 10.
        boss.m_6034_(-20, 64, 4.5);
        host().tick(1);
        assertTrue(boss.m_20185_() >= 0.4);

        // The copy is loaded from the saved tag only and ticked on its own east of the room, yet
        // it is put back at 9.6, so the room limits survive the save along with the owner.
        CompoundTag saved = boss.m_20240_(new CompoundTag());
        MirrorBossEntity copy = ModEntities.MIRROR_BOSS.get().m_20615_(level());
        copy.m_20258_(saved);
        assertEquals(p.m_20148_(), copy.getOwnerUuid());
        assertEquals("challenger", copy.getOwnerName());
        copy.m_6034_(30, 64, 4.5);
        copy.m_8119_();
        assertEquals(9.6, copy.m_20185_(), 1e-9);

        boss.f_19802_ = 0;
        // A 1000-point hit ends the fight: the core turns broken, the winner gets anger, and a
        // chest at (4, 64, 4) holds, summed over all slots, one clear tear, 5..8 pure amethyst and
        // 10..16 of the third item.
        boss.m_6469_(p.m_269291_().m_269075_(p), 1000.0F);
        assertEquals(CavernCoreBlockEntity.STATE_BROKEN, core.getState());
        assertNotNull(p.m_21124_(ModEffects.ANGER.get()));
        ChestBlockEntity chest = (ChestBlockEntity) level().m_7702_(new BlockPos(4, 64, 4));
        int tears = 0, pure = 0, shards = 0;
        for (int i = 0; i < chest.m_6643_(); i++) {
            ItemStack s = chest.m_8020_(i);
            if (s.m_150930_(ModItems.CLEAR_TEAR.get())) tears += s.m_41613_();
            if (s.m_150930_(ModItems.PURE_AMETHYST.get())) pure += s.m_41613_();
            if (s.m_150930_(Items.f_151049_)) shards += s.m_41613_();
        }
        assertEquals(1, tears);
        assertTrue(pure >= 5 && pure <= 8 && shards >= 10 && shards <= 16);
        scan();
        assertNull(p.m_21124_(MobEffects.f_19599_));
    }

    @Test
    void leavingRestoresTheRoomAndLogOutDropsFatigue() {
        // A player who already holds the shield walks the same path without starting a fight and
        // is then moved far out of the room.
        CavernCoreBlockEntity core = room(100);
        ServerPlayer done = player("veteran", 104.5, 64, 4.5);
        EffectEvents.grantShield(done);
        walkIn(done, 100);
        assertNull(boss(100));
        done.m_6034_(104.5, 64, 40.5);

        ServerPlayer p = player("deserter", 104.5, 64, 4.5);
        walkIn(p, 100);
        assertNotNull(boss(100));
        // Twenty-six blocks away along z, 21 ticks are enough to remove the boss, put back all 45
        // mirrors as aimed ones and return the core to idle.
        p.m_6034_(104.5, 64, 30.5);
        host().tick(21);
        assertNull(boss(100));
        assertEquals(45, mirrors(100));
        BlockState restored = level().m_8055_(new BlockPos(111, 64, 0));
        assertTrue(restored.m_61143_(AmethystMirrorBlock.AIMED));
        assertEquals(CavernCoreBlockEntity.STATE_IDLE, core.getState());
        // A new block entity loaded from the core's saved tag must read back the facing and
        // trigger wall, so the room survives a reload.
        CavernCoreBlockEntity reloaded = new CavernCoreBlockEntity(core.m_58899_(), core.m_58900_());
        reloaded.m_142466_(core.m_187482_());
        assertEquals(Direction.WEST, reloaded.getFacing());
        assertEquals(110, reloaded.getTriggerWall()[0]);

        // Walking in again restarts the fight, and removing the player through the player list
        // takes the room's effect away.
        walkIn(p, 100);
        assertNotNull(boss(100));
        assertNotNull(p.m_21124_(MobEffects.f_19599_));
        host().server.m_6846_().m_11286_(p);
        assertNull(p.m_21124_(MobEffects.f_19599_));
    }

    @Test
    void outlastingTheBossGivesTheShieldAndAChest() {
        room(200);
        ServerPlayer p = player("patient", 204.5, 64, 4.5);
        walkIn(p, 200);
        // Floating without gravity in a corner at y 67, the player waits out 12000 ticks; the boss
        // is then gone, the shield granted and a chest stands at (x0+4, 64, 4).
        p.m_20242_(true);
        p.m_6034_(201.5, 67, 1.5);
        host().tick(12000);
        assertNull(boss(200));
        assertNotNull(p.m_21124_(ModEffects.SHIELD.get()));
        assertTrue(level().m_7702_(new BlockPos(204, 64, 4)) instanceof ChestBlockEntity);
    }
}
