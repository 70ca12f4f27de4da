/*
 * Speeds up everything near the block on the server: each tick it runs extra block entity ticks,
 * extra random block ticks and extra entity ticks inside a box of RADIUS around it, in that order.
 * Each pass walks the same box on its own, and block entity types in BE_BLACKLIST, this one
 * included, get no extra ticks.
 */
package com.Torvoza.amethyst_craft.block.entity;

import com.Torvoza.amethyst_craft.entity.EntityWhitelist;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public class TimeTerminationBlockEntity extends BlockEntity {

    private static final int RADIUS = 16;
    /**
     * Extra block entity and random ticks given per position on each tick of this block; entities
     * get ENTITY_BONUS_TICKS instead.
     */
    private static final int BONUS_TICKS = 8;
    private static final int ENTITY_BONUS_TICKS = 16;

    /**
     * The static block calls get() on ModBlockEntities entries, so this class must not be
     * initialised before those types are registered.
     */
    private static final Set<BlockEntityType<?>> BE_BLACKLIST = new HashSet<>();

    static {
        BE_BLACKLIST.add(ModBlockEntities.TIME_TERMINATION_BE.get());
        BE_BLACKLIST.add(ModBlockEntities.FORCE_CORE_BE.get());
        BE_BLACKLIST.add(ModBlockEntities.DAY_NIGHT_BE.get());
    }

    public TimeTerminationBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.TIME_TERMINATION_BE.get(), pPos, pBlockState);
    }

    public static <T extends BlockEntity> void tick(Level pLevel, BlockPos pPos, BlockState pState, T pBlockEntity) {
        if (pLevel.f_46443_) {
            return;
        }

        AABB aabb = new AABB(pPos).m_82400_(RADIUS);

        speedUpBlockEntities(pLevel, aabb);
        speedUpRandomTicks(pLevel, aabb);
        speedUpEntities(pLevel, aabb);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void speedUpBlockEntities(Level pLevel, AABB aabb) {
        if (aabb == null || !(pLevel instanceof ServerLevel)) {
            return;
        }

        // Both floored bounds are included by the loops, so a maximum lying exactly on a block
        // edge still adds that layer of positions.
        int minX = (int) Math.floor(aabb.f_82288_);
        int minY = (int) Math.floor(aabb.f_82289_);
        int minZ = (int) Math.floor(aabb.f_82290_);

        int maxX = (int) Math.floor(aabb.f_82291_);
        int maxY = (int) Math.floor(aabb.f_82292_);
        int maxZ = (int) Math.floor(aabb.f_82293_);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos bePos = new BlockPos(x, y, z);
                    BlockEntity blockEntity = pLevel.m_7702_(bePos);

                    // Positions without a block entity, or whose block entity reports m_58901_,
                    // are passed over.
                    if (blockEntity == null || blockEntity.m_58901_()) {
                        continue;
                    }

                    if (BE_BLACKLIST.contains(blockEntity.m_58903_())) {
                        continue;
                    }

                    // Block entities in chunks failing m_183438_ get no extra ticks, and their
                    // chunk is never fetched.
                    if (!pLevel.m_183438_(ChunkPos.m_151388_(bePos))) {
                        continue;
                    }

                    LevelChunk chunk = pLevel.m_46745_(bePos);
                    // The ticking wrapper is found by position in the chunk's f_156362_ map; a
                    // position with no wrapper gets no extra ticks.
                    var tickingWrapper = chunk.f_156362_.get(bePos);

                    if (tickingWrapper == null) {
                        continue;
                    }

                    if (tickingWrapper.m_142220_()) {
                        continue;
                    }

                    // 直接调用绑定的 ticker，额外执行若干次方块实体刻
                    if (tickingWrapper.f_156444_ instanceof LevelChunk.BoundTickingBlockEntity tickingBE) {
                        // For a bound ticker the gate checks are repeated here, chunk.m_156410_
                        // for the position and the type's m_155262_ for the state; the state is
                        // read once, so all eight ticks get the same beState even if one of them
                        // changes the block.
                        if (chunk.m_156410_(bePos)) {
                            // m_6521_ here and m_7238_ below bracket the ticks under the wrapper's
                            // m_142280_ name and must stay paired inside this branch.
                            ProfilerFiller profiler = pLevel.m_46473_();
                            profiler.m_6521_(tickingWrapper::m_142280_);
                            BlockState beState = chunk.m_8055_(bePos);
                            if (blockEntity.m_58903_().m_155262_(beState)) {
                                for (int i = 0; i < BONUS_TICKS; i++) {
                                    tickingBE.f_156429_.m_155252_(pLevel, bePos, beState, blockEntity);
                                }
                            }
                            profiler.m_7238_();
                        }
                    } else {
                        // Any other wrapper is ticked eight times through its own m_142224_.
                        for (int i = 0; i < BONUS_TICKS; i++) {
                            tickingWrapper.m_142224_();
                        }
                    }
                }
            }
        }
    }

    private static void speedUpRandomTicks(Level pLevel, AABB aabb) {
        if (aabb == null || !(pLevel instanceof ServerLevel sl)) {
            return;
        }

        int minX = (int) Math.floor(aabb.f_82288_);
        int minY = (int) Math.floor(aabb.f_82289_);
        int minZ = (int) Math.floor(aabb.f_82290_);

        int maxX = (int) Math.floor(aabb.f_82291_);
        int maxY = (int) Math.floor(aabb.f_82292_);
        int maxZ = (int) Math.floor(aabb.f_82293_);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos targetPos = new BlockPos(x, y, z);

                    // Positions failing m_46749_ are skipped before their state is read.
                    if (!pLevel.m_46749_(targetPos)) {
                        continue;
                    }

                    BlockState targetState = pLevel.m_8055_(targetPos);

                    // A tick may change or remove the block, so each one reads the state anew.
                    for (int i = 0; i < BONUS_TICKS && targetState.m_60823_(); i++) {
                        targetState.m_222972_(sl, targetPos, sl.f_46441_);
                        targetState = pLevel.m_8055_(targetPos);
                    }
                }
            }
        }
    }

    /**
     * Players, removed entities and immune entities are never sped up. Passengers are ticked with
     * their vehicle, as the level does.
     */
    private static void speedUpEntities(Level pLevel, AABB aabb) {
        if (!(pLevel instanceof ServerLevel sl) || aabb == null) {
            return;
        }

        // The list is built once, so entities entering the box during these ticks wait for the
        // next tick of this block.
        List<Entity> entities = sl.m_6443_(Entity.class, aabb, e ->
                !(e instanceof Player) && !e.m_213877_() && !EntityWhitelist.isImmune(e) && !e.m_20159_()
        );

        for (Entity entity : entities) {
            // An entity removed by one of its extra ticks, say the fifth, gets no further m_8647_
            // calls, and the loop moves on to the next entity.
            for (int i = 0; i < ENTITY_BONUS_TICKS; i++) {
                if (entity.m_213877_()) {
                    break;
                }
                sl.m_8647_(entity);
            }
        }
    }
}
