// Stand-in for Minecraft's ResourceManager: the resources of every loaded pack.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
    /** The packs on the class path: the game's and every mod's assets folder. */
    static ResourceManager ofClassPath(ClassLoader loader) {
        return ResourceProvider.fromClassPath(loader)::open;
    }
}
