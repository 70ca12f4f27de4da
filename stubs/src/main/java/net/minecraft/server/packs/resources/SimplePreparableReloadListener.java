// Stand-in for Minecraft's SimplePreparableReloadListener: prepares data from the resources, then applies it.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    /** prepare */
    protected abstract T m_5944_(ResourceManager resources, ProfilerFiller profiler);

    /** apply */
    protected abstract void m_5787_(T prepared, ResourceManager resources, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resources, ProfilerFiller profiler) {
        m_5787_(m_5944_(resources, profiler), resources, profiler);
    }
}
