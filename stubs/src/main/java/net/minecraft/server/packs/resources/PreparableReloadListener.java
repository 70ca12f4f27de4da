// Stand-in for Minecraft's PreparableReloadListener: something that reloads from the resources when they change.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    void reload(ResourceManager resources, ProfilerFiller profiler);
}
