// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTick = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    public float m_41521_(Item item, float partialTicks) {
        Integer end = endTick.get(item);
        // Gives only 0 or 1 in this stub; Minecraft gives the share of the cooldown still left,
        // counting partialTicks.
        return end == null || end <= tickCount ? 0.0F : 1.0F;
    }

    public void m_41524_(Item item, int ticks) {
        endTick.put(item, tickCount + ticks);
    }

    public void m_41518_() {
        tickCount++;
        endTick.values().removeIf(end -> end <= tickCount);
    }
}
