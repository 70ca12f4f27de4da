// Stand-in for Minecraft's ChunkGenerator: the host's overworld generator extends it.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
