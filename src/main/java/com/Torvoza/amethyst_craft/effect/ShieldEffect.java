/*
 * Defines a beneficial mob effect, registered as shield in ModEffects, that adds no behavior of
 * its own.
 */
package com.Torvoza.amethyst_craft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ShieldEffect extends MobEffect {
    public ShieldEffect() {
        // Базовый цвет эффекта — светло-голубой
        super(MobEffectCategory.BENEFICIAL, 0x6FC7E8);
    }
}
