// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection, putting what the server sends into the client level and the open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Unlike the game, whose handlers first pass each packet to the client's main thread and return,
 * every handler here acts at once on the thread that calls it.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The server has checked the block, so the client sets it without updating its neighbours or their shapes. */
    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        minecraft.f_91073_.m_7731_(packet.pos(), packet.state(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = minecraft.f_91073_.m_7702_(packet.m_131708_());
        if (be != null && packet.tag() != null) be.m_142466_(packet.tag());
    }

    /** The entity is made from its type; one the client cannot make (another player) is left out. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        Entity entity = packet.type().m_20615_(minecraft.f_91073_);
        if (entity == null) return;
        entity.m_20234_(packet.id());
        entity.m_20084_(packet.uuid());
        entity.m_7678_(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot());
        minecraft.f_91073_.m_7967_(entity);
    }

    @Override
    public void handleSetEntityData(ClientboundSetEntityDataPacket packet) {
        Entity entity = minecraft.f_91073_.m_6815_(packet.id());
        if (entity != null) entity.m_20088_().assignValues(packet.values());
    }

    @Override
    public void handleTeleportEntity(ClientboundTeleportEntityPacket packet) {
        Entity entity = minecraft.f_91073_.m_6815_(packet.id());
        if (entity != null) entity.m_7678_(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot());
    }

    @Override
    public void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet) {
        for (int id : packet.ids()) {
            Entity entity = minecraft.f_91073_.m_6815_(id);
            if (entity == null) continue;
            entity.m_142687_(Entity.RemovalReason.DISCARDED);
            minecraft.f_91073_.removeEntity(entity);
        }
    }

    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuScreens.create(packet.type(), minecraft, packet.containerId(), packet.title());
    }

    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        AbstractContainerMenu menu = minecraft.f_91074_.f_36096_;
        // Only the open menu's id is matched here, so a packet for container id -1, which the game
        // applies to the item held on the cursor, changes nothing in this stub.
        if (menu.f_38840_ == packet.containerId()) menu.m_38853_(packet.slot()).m_5852_(packet.stack());
    }

    @Override
    public void handleContainerSetData(ClientboundContainerSetDataPacket packet) {
        AbstractContainerMenu menu = minecraft.f_91074_.f_36096_;
        if (menu.f_38840_ == packet.containerId()) menu.m_7511_(packet.id(), packet.value());
    }
}
