// Stand-in for Minecraft's TickingBlockEntity: what a level ticks for each ticking block entity.
package net.minecraft.world.level.block.entity;

public interface TickingBlockEntity {
    void m_142224_();

    boolean m_142220_();

    String m_142280_();
}
