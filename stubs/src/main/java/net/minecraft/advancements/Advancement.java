// Stand-in for Minecraft's Advancement: its criteria, all of which must be met.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final Set<String> criteria;

    public Advancement(ResourceLocation id, Set<String> criteria) {
        this.criteria = criteria;
    }

    public Set<String> criteria() {
        return criteria;
    }
}
