// Stand-in for Minecraft's Sensing: line of sight through blocks, cached per tick.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;
    private final Map<Entity, Boolean> seen = new HashMap<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public void m_26789_() {
        seen.clear();
    }

    public boolean m_148306_(Entity entity) {
        // Only blocks between the two eye points decide in this stub; Minecraft's check also fails
        // for an entity in another level or more than 128 blocks away.
        return seen.computeIfAbsent(entity, e -> {
            Vec3 from = mob.m_146892_();
            Vec3 to = e.m_146892_();
            return mob.m_9236_().clipBlocks(from, to) == null;
        });
    }
}
