// Stand-in for Minecraft's ServerLevel: the server's dimension that ticks blocks, block entities and entities.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private record ScheduledTick(BlockPos pos, Block block, long triggerTick, long order) {
    }

    /** Random ticks per 16-high section each tick, as the game's default rule. */
    public static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private long scheduleOrder;
    private final long seed;
    private final ChunkMap chunkMap = new ChunkMap(this);
    /** Fills a chunk the first time it loads; the world generator when there is one. */
    @Nullable
    public Consumer<LevelChunk> chunkGenerator;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir, long seed) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
        this.seed = seed;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public void m_8615_(long time) {
        dayTime = time;
    }

    @Override
    protected void onChunkLoaded(LevelChunk chunk) {
        if (chunkGenerator != null) chunkGenerator.accept(chunk);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entities.get(uuid);
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduled.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay, scheduleOrder++));
    }

    /** sendBlockUpdated: the clients of this level's players hear of the block at the end of the tick. */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        chunkMap.blockChanged(pos);
    }

    /**
     * Unlike Minecraft, passengers are not ticked after their vehicle.
     */
    public void m_8647_(Entity entity) {
        entity.m_146867_();
        entity.f_19797_++;
        entity.m_8119_();
    }

    /** One game tick: the clock, scheduled and random block ticks, block entities, entities, then what the clients are sent. */
    public void tick() {
        gameTime++;
        // Advances unconditionally; Minecraft holds day time still when the daylight cycle rule is
        // off.
        dayTime++;
        tickScheduled();
        tickRandom();
        // Minecraft ticks block entities after entities; here they go first.
        tickBlockEntities();
        for (Entity e : allEntities()) {
            if (e.m_213877_()) {
                removeEntity(e);
            } else if (!e.m_20159_()) {
                m_8647_(e);
            }
        }
        chunkMap.broadcastChanges();
    }

    private void tickScheduled() {
        List<ScheduledTick> due = new ArrayList<>();
        Iterator<ScheduledTick> it = scheduled.iterator();
        while (it.hasNext()) {
            ScheduledTick t = it.next();
            if (t.triggerTick <= gameTime) {
                due.add(t);
                it.remove();
            }
        }
        // Minecraft also orders by tick priority before scheduling order; no priority exists here.
        due.sort((a, b) -> a.triggerTick != b.triggerTick ? Long.compare(a.triggerTick, b.triggerTick) : Long.compare(a.order, b.order));
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos);
            if (state.m_60713_(t.block)) state.m_222963_(this, t.pos, f_46441_);
        }
    }

    private void tickRandom() {
        // Minecraft random-ticks only chunks near players and also random-ticks fluids; here every
        // loaded chunk's blocks are tried.
        for (LevelChunk chunk : List.copyOf(loadedChunks())) {
            int baseX = chunk.m_7697_().f_45578_ << 4;
            int baseZ = chunk.m_7697_().f_45579_ << 4;
            for (int sy = m_141937_(); sy < m_151558_(); sy += 16) {
                for (int i = 0; i < RANDOM_TICK_SPEED; i++) {
                    BlockPos p = new BlockPos(baseX + f_46441_.m_188503_(16), sy + f_46441_.m_188503_(16), baseZ + f_46441_.m_188503_(16));
                    BlockState s = chunk.m_8055_(p);
                    if (s.m_60823_()) s.m_222972_(this, p, f_46441_);
                }
            }
        }
    }
}
