// Stand-in for Minecraft's Aquifer: what a carved block becomes.
package net.minecraft.world.level.levelgen;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface Aquifer {
    /** The block a carve leaves here, or null to keep the rock. */
    @Nullable
    BlockState computeSubstance(DensityFunction.FunctionContext context, double density);
}
