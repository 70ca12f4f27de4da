// Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection; on the integrated server what is sent reaches the client at once.
package net.minecraft.server.network;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

public class ServerGamePacketListenerImpl {
    /** The client's end of this connection, when this player is the integrated client's own. */
    @Nullable
    public ClientGamePacketListener client;

    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) {
        if (client != null) ((Packet<ClientGamePacketListener>) packet).handle(client);
    }
}
