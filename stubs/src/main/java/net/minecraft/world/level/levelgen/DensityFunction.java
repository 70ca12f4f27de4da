// Stand-in for Minecraft's DensityFunction: a value computed at each block position.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
    /** compute */
    double m_207386_(FunctionContext context);

    interface FunctionContext {
        int blockY();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }
}
