// Stand-in for Minecraft's DamageSource: a damage type with the entities that caused it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    /**
     * The type is held directly in this stub; Minecraft holds it through a registry holder.
     */
    private final DamageType type;
    @Nullable
    private final Entity causing;
    @Nullable
    private final Entity direct;

    public DamageSource(DamageType type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    @Nullable
    public Entity m_7639_() {
        return causing;
    }

    @Nullable
    public Entity m_7640_() {
        return direct;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.f_268677_() + ")";
    }
}
