package com.Torvoza.amethyst_craft.event;

import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.CavernCoreBlockEntity;
import com.Torvoza.amethyst_craft.entity.MirrorBossEntity;
import com.Torvoza.amethyst_craft.entity.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Discovery & orchestration of the Amethyst Cavern boss fight:
//   • polls players near a Cavern Core every SCAN_INTERVAL ticks,
//   • keeps a trigger-wall proximity flag,
//   • spawns the Mirror Boss when a player actually crosses into the grand room
//     (only if they touched the approach wall first),
//   • restores the mirror wall when a fight ends without the boss present,
//   • holds mining fatigue on players standing inside an active cavern.
@Mod.EventBusSubscriber(modid = "amethyst_craft")
public class BossEvents {
    private static final int SCAN_INTERVAL = 10;   // ticks between per-player scans
    private static final double TRIGGER_INFLATE = 2.0; // blocks of slack for the approach wall
    // Slack for the "crossed into the room" test, so a player standing right on
    // the room's edge (X/Z) or just below its floor (Y) still counts as inside.
    private static final double ROOM_SLACK_XZ = 0.5;
    private static final double ROOM_SLACK_Y = 1.5;
    // Local search window for the nearest Cavern Core. The cheap block-id test
    // rejects almost everything, and a BlockEntity lookup is only attempted on
    // actual Core blocks.
    private static final int CORE_SCAN_XZ = 16;   // blocks horizontally
    private static final int CORE_SCAN_Y_UP = 6;  // blocks above the player
    private static final int CORE_SCAN_Y_DOWN = 10; // blocks below the player
    // Amplifier of the mining fatigue held inside an active cavern.
    private static final int FATIGUE_AMPLIFIER = 2;
    // Once a player is confirmed not-near a core, skip the scan for a while
    // unless they move far enough away from where the miss was recorded.
    private static final int MISS_COOLDOWN_TICKS = 200;
    private static final double MISS_MOVE_RESET_SQ = 64.0; // re-scan after moving 8 blocks
    private record Miss(long time, BlockPos pos) {}
    /**
     * Keyed by player UUID. An entry is removed on a hit or logout, and otherwise overwritten by
     * the next miss.
     */
    private static final Map<UUID, Miss> LAST_MISS = new HashMap<>();

    private static final Set<UUID> ARMED = new HashSet<>(); // touched the approach wall

    // Per-player "inside an active cavern" guard with the core it's watching,
    // so the fatigue can be released when it no longer applies.
    private record Guard(int[] room, BlockPos core) {}
    private static final Map<UUID, Guard> GUARDED = new HashMap<>();

    // ---- per-player world-tick driver + discovery --------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase, so each player is handled once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (!(player.m_9236_() instanceof ServerLevel level) || level.f_46443_) return;

        // Runs before the dimension and interval checks, so a guarded player still loses the
        // fatigue after changing dimension.
        tickFatigue(level, player); // every tick: sync the cavern fatigue

        if (level.m_46472_() != Level.f_46428_) return;
        // Uses the player's own tick counter, so players are not all scanned on the same tick.
        if (player.f_19797_ % SCAN_INTERVAL != 0) return;
        if (!player.m_6084_() || player.m_5833_()) return;

        // Completed the challenge once: no core scans, no mirror restores,
        // no boss/room checks.
        if (EffectEvents.hasCompletedChallenge(player)) {
            // Drops any pending arm so a player who completed the challenge can't start a fight
            // later.
            ARMED.remove(player.m_20148_());
            return;
        }

        CavernCoreBlockEntity core = findCoreNear(level, player);
        if (core == null) return;
        BlockPos corePos = core.m_58899_();
        MirrorBossEntity bossNear = findBoss(level, corePos);
        // States as used here: 0 idle, 1 fight in progress, 2 broken.
        int state = core.getState();

        // Cavern in progress (state 1): a still-present boss means the fight is
        // ongoing. Only once the boss is gone, put the aimed mirror back and
        // reset the core so the trial can be triggered again.
        if (state == CavernCoreBlockEntity.STATE_ACTIVE) {
            // findBoss only looks 32 blocks around the core. A boss that wandered further counts
            // as gone, and the wall is restored.
            if (bossNear == null) {
                restoreMirror(level, core.getMirror(), core.getFacing());
                core.setState(CavernCoreBlockEntity.STATE_IDLE);
            }
            return;
        }

        // Only an idle cavern (state 0) with no boss around can start a fight.
        if (state != CavernCoreBlockEntity.STATE_IDLE || bossNear != null) return;
        int[] room = core.getRoom();
        int[] mirrorRegion = core.getMirror();
        int[] triggerWall = core.getTriggerWall();
        // Each region is six ints: min x,y,z then max x,y,z, all inclusive. A missing or short
        // region leaves the cavern inert.
        if (room == null || room.length < 6 || mirrorRegion == null || mirrorRegion.length < 6
                || triggerWall == null || triggerWall.length < 6) return;

        // Approach phase: keep the trigger armed while the player is near the
        // wall, and start the fight once an armed player has crossed in.
        if (nearWall(player, triggerWall)) {
            ARMED.add(player.m_20148_());
            return;
        }
        // Arming is one-shot. The first scan after leaving the inflated wall box either starts the
        // fight (player in the room) or disarms, so backing out means touching the wall again.
        if (!ARMED.remove(player.m_20148_())) return; // never touched the wall
        if (!insideRoom(player, room)) return;        // armed, but never crossed in
        startFight(level, player, core);
    }

    // ---- cavern fatigue guard ----------------------------------------------
    // Each tick decide whether this player should hold the cavern fatigue:
    // while inside the room of a cavern whose core isn't broken.

    private static void tickFatigue(ServerLevel level, Player player) {
        Guard guard = GUARDED.get(player.m_20148_());
        // A guarded player is re-checked every tick rather than on scans, so the fatigue ends as
        // soon as they step out.
        if (guard != null) {
            boolean keep = level.m_46472_() == Level.f_46428_
                    && !coreBroken(level, guard.core()) && insideRoom(player, guard.room());
            if (keep) holdFatigue(player);
            else releaseFatigue(player);
            return;
        }
        if (level.m_46472_() != Level.f_46428_ || !player.m_6084_() || player.m_5833_()) return;
        if (player.f_19797_ % SCAN_INTERVAL != 0) return; // the scan is the cost
        CavernCoreBlockEntity core = findCoreNear(level, player);
        // States 0 and 1 both count as active; only 2 is skipped.
        if (core == null || core.getState() == CavernCoreBlockEntity.STATE_BROKEN) return; // no tracked cavern
        int[] room = core.getRoom();
        if (room == null || room.length < 6) return;
        if (insideRoom(player, room)) { // already standing inside an active cavern
            // The room is cloned, so later changes to the core's array don't move this guard.
            GUARDED.put(player.m_20148_(), new Guard(room.clone(), core.m_58899_()));
            holdFatigue(player);
        }
    }

    private static boolean coreBroken(ServerLevel level, BlockPos corePos) {
        // A missing or replaced block entity does not count as broken, so the guard then lasts
        // until the player leaves the room.
        return level.m_7702_(corePos) instanceof CavernCoreBlockEntity be && be.getState() == CavernCoreBlockEntity.STATE_BROKEN;
    }

    // Keep the fatigue applied — only (re)write when it's gone, not infinite or
    // below our amplifier, so there's no per-tick re-application.
    private static void holdFatigue(Player player) {
        MobEffectInstance cur = player.m_21124_(MobEffects.f_19599_);
        // Duration -1 is infinite. An infinite fatigue at amplifier 2 or higher, shown as level
        // III, is left untouched.
        if (cur == null || !cur.m_267577_() || cur.m_19564_() < FATIGUE_AMPLIFIER) {
            // The old instance is removed first so the new one replaces it outright.
            player.m_21195_(MobEffects.f_19599_);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, MobEffectInstance.INFINITE_DURATION,
                    FATIGUE_AMPLIFIER, false, true, true));
        }
    }

    private static void releaseFatigue(Player player) {
        // Only strip the fatigue for players this guard recorded.
        if (GUARDED.remove(player.m_20148_()) != null) {
            player.m_21195_(MobEffects.f_19599_);
        }
    }

    // Cleans up the per-player trackers above so their state can't linger.
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.m_20148_();
        ARMED.remove(uuid);
        LAST_MISS.remove(uuid);
        releaseFatigue(player); // a logout inside an active cavern must not leave fatigue
    }

    // ---- fight lifecycle ----------------------------------------------------

    // The player just crossed into the grand room. Replace the mirror wall with
    // deep amethyst and summon the boss bound to the player and the cavern.
    private static void startFight(ServerLevel level, Player triggerPlayer, CavernCoreBlockEntity core) {
        int[] room = core.getRoom();
        int[] mirrorRegion = core.getMirror();
        int[] triggerWall = core.getTriggerWall(); // also the spawn-doorway opening
        // Re-checked here because the arrays are read from the core again.
        if (room == null || room.length < 6 || mirrorRegion == null || mirrorRegion.length < 6
                || triggerWall == null || triggerWall.length < 6) return;
        Direction facing = core.getFacing();

        // Every mirror panel turns to deep amethyst.
        BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();
        forEachWallPos(mirrorRegion, p -> {
            // Only mirror blocks are swapped; anything else in the region is left as it is.
            if (level.m_8055_(p).m_60713_(ModBlocks.AMETHYST_MIRROR.get())) {
                level.m_7731_(p, deep, Block.UPDATE_ALL);
            }
        });

        // Doorway centre. Wall x 10..14 gives (10+14)/2.0 + 0.5 = 12.5, the middle of block 12. An
        // even width such as 10..13 lands on a block edge (12.0).
        double cx = (triggerWall[0] + triggerWall[3]) / 2.0 + 0.5;
        double cz = (triggerWall[2] + triggerWall[5]) / 2.0 + 0.5;
        // Steps one block along facing from the doorway, e.g. facing south moves z from 12.5 to
        // 13.5. Y is not offset.
        double x = cx + facing.m_122429_();
        double z = cz + facing.m_122431_();
        // Spawn height is the room box's minimum Y.
        double y = room[1]; // room floor
        MirrorBossEntity boss = ModEntities.MIRROR_BOSS.get().m_20615_(level);
        if (boss == null) return;
        boss.m_7678_(x, y, z, facing.m_122435_(), 0f);
        boss.bindOwner(triggerPlayer);
        boss.bindCavern(room, mirrorRegion, facing, core.m_58899_());
        // Owner and cavern are bound before the boss is added to the level.
        level.m_7967_(boss);

        // Set last. From now on, scans only watch for the boss disappearing.
        core.setState(CavernCoreBlockEntity.STATE_ACTIVE);
    }

    // Swap the bare back wall back to the aimed mirror so an interrupted fight is
    // re-triggerable from scratch (approach + the crossing). Only replaces
    // remaining deep amethyst.
    private static void restoreMirror(ServerLevel level, int[] mirrorRegion, Direction facing) {
        if (mirrorRegion == null || mirrorRegion.length < 6) return;
        BlockState mirror = ModBlocks.aimedMirror(facing);
        BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();
        forEachWallPos(mirrorRegion, p -> {
            // Only blocks equal to deep amethyst's default state are turned back. Anything else in
            // the region stays.
            if (level.m_8055_(p) == deep) level.m_7731_(p, mirror, Block.UPDATE_ALL);
        });
    }

    private interface PosConsumer { void accept(BlockPos pos); }

    private static void forEachWallPos(int[] region, PosConsumer fn) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Bounds are inclusive; a min above its max visits nothing. One mutable position is reused
        // for every call, so fn must not keep it.
        for (int x = region[0]; x <= region[3]; x++)
            for (int y = region[1]; y <= region[4]; y++)
                for (int z = region[2]; z <= region[5]; z++) fn.accept(cursor.m_122178_(x, y, z));
    }

    // ---- geometry helpers ---------------------------------------------------

    private static AABB boxOf(int[] r) {
        // +1 on the max corner covers the last block fully: {0,0,0,2,3,0} becomes 0..3 × 0..4 ×
        // 0..1.
        return new AABB(r[0], r[1], r[2], r[3] + 1.0, r[4] + 1.0, r[5] + 1.0);
    }

    private static boolean nearWall(Player p, int[] wall) {
        // The wall box is grown 2 blocks on every side and tested against the player's bounding
        // box.
        return boxOf(wall).m_82400_(TRIGGER_INFLATE).m_82381_(p.m_20191_());
    }

    private static boolean insideRoom(Player p, int[] room) {
        // Tests the player's position point, not their bounding box.
        return boxOf(room).m_82377_(ROOM_SLACK_XZ, ROOM_SLACK_Y, ROOM_SLACK_XZ)
                .m_82390_(p.m_20182_());
    }

    // ---- core scan ----------------------------------------------------------

    // Dy sweep order: feet level first, then alternating one step down and one
    // step up until both scan limits are reached.
    private static final int[] DY_ORDER = buildDyOrder();

    /**
     * With DOWN=10 and UP=6 this gives 0,-1,1,…,-6,6,-7,-8,-9,-10: 17 levels.
     */
    private static int[] buildDyOrder() {
        List<Integer> order = new ArrayList<>();
        order.add(0);
        int maxD = Math.max(CORE_SCAN_Y_DOWN, CORE_SCAN_Y_UP);
        for (int i = 1; i <= maxD; i++) {
            if (i <= CORE_SCAN_Y_DOWN) order.add(-i);
            if (i <= CORE_SCAN_Y_UP) order.add(i);
        }
        int[] a = new int[order.size()];
        for (int i = 0; i < a.length; i++) a[i] = order.get(i);
        return a;
    }

    // First initialized Core block found around the player, or null. A miss is
    // remembered so the scan is skipped for a while near the same spot.
    private static CavernCoreBlockEntity findCoreNear(ServerLevel level, Player player) {
        UUID id = player.m_20148_();
        long now = level.m_46467_();
        BlockPos p = player.m_20183_();
        Miss miss = LAST_MISS.get(id);
        // The scan is skipped only while the miss is under 200 ticks old and the player is still
        // within 8 blocks of where it was recorded.
        if (miss != null && now - miss.time() < MISS_COOLDOWN_TICKS
                && miss.pos().m_123331_(p) < MISS_MOVE_RESET_SQ) return null;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int cx = p.m_123341_(), cy = p.m_123342_(), cz = p.m_123343_();
        // Worst case is 17 × 33 × 33 = 18,513 block reads. Within a level, order is by dx then dz,
        // not by distance.
        for (int dy : DY_ORDER) {
            for (int dx = -CORE_SCAN_XZ; dx <= CORE_SCAN_XZ; dx++) {
                for (int dz = -CORE_SCAN_XZ; dz <= CORE_SCAN_XZ; dz++) {
                    cursor.m_122178_(cx + dx, cy + dy, cz + dz);
                    // Cheap block-id test first; the block entity is only fetched
                    // when this block actually is a Core.
                    if (!level.m_8055_(cursor).m_60713_(ModBlocks.CAVERN_CORE.get())) continue;
                    if (level.m_7702_(cursor) instanceof CavernCoreBlockEntity core
                            && core.isInitialized()) {
                        LAST_MISS.remove(id);
                        return core;
                    }
                }
            }
        }
        LAST_MISS.put(id, new Miss(now, p.m_7949_()));
        return null;
    }

    private static MirrorBossEntity findBoss(ServerLevel level, BlockPos core) {
        List<MirrorBossEntity> bosses = level.m_6443_(MirrorBossEntity.class,
                new AABB(core).m_82400_(32.0), LivingEntity::m_6084_);
        // With several bosses present, the first in list order is used.
        return bosses.isEmpty() ? null : bosses.get(0);
    }
}
