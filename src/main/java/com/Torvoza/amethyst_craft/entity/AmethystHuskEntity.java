/*
 * A zombie variant that takes reduced damage and uses a shorter follow range. Its static builder
 * m_34328_ hides Zombie's builder of the same name and changes only the f_22277_ attribute.
 * m_6475_ scales each hit by DAMAGE_TAKEN before the zombie logic sees it, and m_7593_ always
 * returns false.
 */
package com.Torvoza.amethyst_craft.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * Разновидность зомби:
 *  - Получает на 25% меньше урона.
 *  - Укороченная дальность преследования.
 */
public class AmethystHuskEntity extends Zombie {

    /** Множитель входящего урона. 0.75 = -25%. */
    public static final float DAMAGE_TAKEN = 0.75F;

    /** Дальность преследования (FOLLOW_RANGE). */
    public static final double FOLLOW_RANGE_HALF = 17.5;

    public AmethystHuskEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder m_34328_() {
        // Building on Zombie's own builder keeps every other zombie attribute as it is; only
        // f_22277_ is replaced with 17.5.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22277_, FOLLOW_RANGE_HALF);
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        // A hit of 4.0 reaches the zombie logic as 3.0.
        super.m_6475_(source, amount * DAMAGE_TAKEN);
    }

    // Не превращается при нахождении в воде.
    protected boolean m_7593_() {
        return false;
    }
}
