// Stand-in for Minecraft's ModelManager: holds the baked block and item models; the stand-in bakes none.
package net.minecraft.client.resources.model;

public class ModelManager {
}
