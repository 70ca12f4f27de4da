/*
 * Defines a beneficial mob effect with a fixed color and no behavior of its own.
 */
package com.Torvoza.amethyst_craft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class AngerEffect extends MobEffect {
    public AngerEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x8B1E3F);
    }
}
