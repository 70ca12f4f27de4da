// Stand-in for Minecraft's ExperienceOrb: a lump of experience in the world.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public int f_20770_;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        this.f_20770_ = value;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        f_20770_ = tag.m_128451_("Value");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Stored as an int here; Minecraft saves the value as a short.
        tag.m_128405_("Value", f_20770_);
    }
}
