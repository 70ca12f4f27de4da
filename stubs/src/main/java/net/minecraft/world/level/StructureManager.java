// Stand-in for Minecraft's StructureManager: handed to structure pieces as they are placed.
package net.minecraft.world.level;

public class StructureManager {
}
