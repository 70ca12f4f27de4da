// Stand-in for Minecraft's PlayerList: who is on the server, messages to all, respawn and log-out.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return server.m_129785_().stream().flatMap(l -> l.m_6907_().stream()).toList();
    }

    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : m_11314_()) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : m_11314_()) p.m_5661_(message, overlay);
    }

    /** Puts a joining player in the level and tells the mods. */
    public void placeNewPlayer(ServerPlayer player) {
        player.m_9236_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** The player comes back as a new entity; mods copy what they keep in PlayerEvent.Clone. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        old.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        ServerLevel level = (ServerLevel) old.m_9236_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.f_8906_ = old.f_8906_;
        fresh.m_9015_(old, keepEverything);
        fresh.m_6034_(old.m_20185_(), old.m_20186_(), old.m_20189_());
        level.m_7967_(fresh);
        return fresh;
    }
}
