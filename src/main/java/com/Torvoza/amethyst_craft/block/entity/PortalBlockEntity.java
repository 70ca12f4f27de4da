/*
 * Stores one optional linked position for a portal block and keeps clients in step with it.
 * setLink saves the value, calls m_6596_ and, off the f_46443_ side, calls m_7260_ and sends the
 * m_58483_ packet to each entry returned by m_6907_. That packet carries the link because m_5995_
 * returns the full m_187482_ tag, which m_183515_ fills.
 */
package com.Torvoza.amethyst_craft.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PortalBlockEntity extends BlockEntity {

    private static final String KEY_LINK = "Link";

    @Nullable
    private BlockPos link;

    public PortalBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.PORTAL_BE.get(), pPos, pBlockState);
    }

    @Nullable
    public BlockPos getLink() {
        return link;
    }

    public boolean isLinked() {
        return link != null;
    }

    public void setLink(@Nullable BlockPos link) {
        // Stores link.m_7949_() rather than the argument itself; null clears the link.
        this.link = link == null ? null : link.m_7949_();
        m_6596_();
        // Runs only when the entity has a level whose f_46443_ is false; before that only the
        // field and m_6596_ change.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            Packet<ClientGamePacketListener> pkt = m_58483_();
            if (pkt != null && f_58857_ instanceof ServerLevel sl) {
                sl.m_6907_().forEach(p -> p.f_8906_.m_9829_(pkt));
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag pTag) {
        super.m_183515_(pTag);
        if (link != null) {
            // Packs the position into one long under Link; with no link the key is left out, and
            // m_142466_ reads that absence as null.
            pTag.m_128356_(KEY_LINK, link.m_121878_());
        }
    }

    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        link = pTag.m_128441_(KEY_LINK)
                ? BlockPos.m_122022_(pTag.m_128454_(KEY_LINK))
                : null;
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
