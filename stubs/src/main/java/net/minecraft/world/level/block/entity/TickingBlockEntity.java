// Stand-in for Minecraft's TickingBlockEntity: what a level ticks for each ticking block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public interface TickingBlockEntity {
    void m_142224_();

    boolean m_142220_();

    BlockPos m_142689_();

    String m_142280_();
}
