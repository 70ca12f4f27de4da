// Stand-in for Minecraft's MobEffects: the vanilla effects the mod names.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

/**
 * Holds only mining fatigue and strength, unlike Minecraft's full effect list.
 */
public class MobEffects {
    public static final MobEffect f_19599_ = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 4866583));
    public static final MobEffect f_19600_ = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 9643043));

    private static MobEffect register(String name, MobEffect effect) {
        RegistryManager.get(ForgeRegistries.Keys.MOB_EFFECTS).register(new ResourceLocation(name), effect);
        return effect;
    }
}
