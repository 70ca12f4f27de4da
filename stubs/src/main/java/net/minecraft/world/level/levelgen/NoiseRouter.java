// Stand-in for Minecraft's NoiseRouter: of the world's density functions, the depth one.
package net.minecraft.world.level.levelgen;

/** f_209388_ is depth: 0 at the surface, growing by 1 every 128 blocks down. */
public record NoiseRouter(DensityFunction f_209388_) {
}
