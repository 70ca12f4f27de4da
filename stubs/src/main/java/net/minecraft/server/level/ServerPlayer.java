// Stand-in for Minecraft's ServerPlayer: a player on the server with its connection, advancements and menus.
package net.minecraft.server.level;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;
    /** Sends the open menu's changes down this player's connection. */
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(menu.f_38840_, slot, stack));
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            f_8906_.m_9829_(new ClientboundContainerSetDataPacket(menu.f_38840_, id, value));
        }
    };

    /**
     * The game starts a new player at the level's shared spawn; this stub uses f_121853_ and angle
     * 0.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, net.minecraft.core.BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl();
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_8906_.m_9829_(new ClientboundOpenScreenPacket(containerCounter, menu.m_6772_(), provider.m_5446_()));
        menu.m_150416_(synchronizer);
        f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    /**
     * Only sends the open menu's changes; the game's tick also closes a menu that is no longer
     * valid.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_264318_(level, x, y, z, yRot, xRot);
    }

    /** The new player after respawn takes over the old one; Forge tells the mods through Clone. */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // Only the inventory carries over, and only with keepEverything; the game also copies
        // health, experience and more.
        if (keepEverything) m_150109_().m_36006_(old.m_150109_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
    }
}
