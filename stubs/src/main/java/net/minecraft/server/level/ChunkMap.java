// Stand-in for Minecraft's ChunkMap: at the end of each tick, tells each player's client of the level's block changes and of the entities within tracking range.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ChunkMap {
    private final ServerLevel level;
    private final Set<BlockPos> changed = new LinkedHashSet<>();
    /** Per player, the entities its client was told of, by id. */
    private final Map<ServerPlayer, Map<Integer, Entity>> seen = new HashMap<>();

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    void blockChanged(BlockPos pos) {
        changed.add(pos.m_7949_());
    }

    void broadcastChanges() {
        List<ServerPlayer> players = level.m_6907_();
        seen.keySet().retainAll(players);
        Map<Integer, Map<Integer, Object>> dirty = new HashMap<>();
        for (Entity e : level.allEntities()) {
            if (e.m_20088_().m_135352_()) dirty.put(e.m_19879_(), e.m_20088_().packDirty());
        }
        for (ServerPlayer player : players) {
            ServerGamePacketListenerImpl connection = player.f_8906_;
            for (BlockPos pos : changed) {
                // Minecraft batches several changes in one section into one packet; here each
                // block goes alone.
                connection.m_9829_(new ClientboundBlockUpdatePacket(pos, level.m_8055_(pos)));
                BlockEntity be = level.m_7702_(pos);
                Packet<ClientGamePacketListener> data = be == null ? null : be.m_58483_();
                if (data != null) connection.m_9829_(data);
            }
            Map<Integer, Entity> known = seen.computeIfAbsent(player, p -> new HashMap<>());
            List<Integer> gone = new ArrayList<>();
            known.values().removeIf(e -> (e.m_213877_() || !inRange(player, e)) && gone.add(e.m_19879_()));
            if (!gone.isEmpty()) connection.m_9829_(new ClientboundRemoveEntitiesPacket(gone));
            for (Entity e : level.allEntities()) {
                if (e == player || e.m_213877_() || !inRange(player, e)) continue;
                if (known.putIfAbsent(e.m_19879_(), e) == null) {
                    connection.m_9829_(new ClientboundAddEntityPacket(e));
                    connection.m_9829_(new ClientboundSetEntityDataPacket(e.m_19879_(), e.m_20088_().getAll()));
                } else {
                    // Minecraft sends relative moves at the type's update interval, with full
                    // teleports only now and then; this sends a full position every tick.
                    connection.m_9829_(new ClientboundTeleportEntityPacket(e));
                    if (dirty.containsKey(e.m_19879_())) connection.m_9829_(new ClientboundSetEntityDataPacket(e.m_19879_(), dirty.get(e.m_19879_())));
                }
            }
        }
        changed.clear();
    }

    /** Within the entity type's client tracking range (in chunks) across the ground. */
    private static boolean inRange(ServerPlayer player, Entity e) {
        // Minecraft also caps this range by the server view distance; here only the type's range
        // counts.
        double range = e.m_6095_().m_20681_() * 16.0;
        double dx = e.m_20185_() - player.m_20185_();
        double dz = e.m_20189_() - player.m_20189_();
        return dx * dx + dz * dz <= range * range;
    }
}
