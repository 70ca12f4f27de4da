// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11852_ = of("entity.enderman.teleport");
    public static final SoundEvent f_11887_ = of("item.bottle.fill");
    public static final SoundEvent f_144050_ = of("block.amethyst_block.chime");
    public static final SoundEvent f_144245_ = of("block.amethyst_block.hit");

    /**
     * Unlike the game's, these events are never registered.
     */
    private static SoundEvent of(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }
}
