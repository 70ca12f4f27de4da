// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket: entities the client is to drop, by id.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;

public record ClientboundRemoveEntitiesPacket(List<Integer> ids) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleRemoveEntities(this);
    }
}
