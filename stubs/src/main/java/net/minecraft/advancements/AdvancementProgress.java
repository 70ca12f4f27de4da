// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> met = new HashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    public boolean m_8193_() {
        return met.containsAll(advancement.criteria());
    }

    public boolean m_8196_(String criterion) {
        return advancement.criteria().contains(criterion) && met.add(criterion);
    }
}
