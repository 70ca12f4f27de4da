// Stand-in for Minecraft's GoalSelector: runs goals by priority, one goal per flag at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    public static final class WrappedGoal {
        private final int priority;
        private final Goal goal;
        private boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<WrappedGoal> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        // Sorting by priority changes the order in which goals start; Minecraft keeps goals in
        // insertion order and uses priority only to decide which goal may replace another.
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    public void m_25373_() {
        for (WrappedGoal w : goals) {
            if (w.running && !w.goal.m_8045_()) {
                w.running = false;
                w.goal.m_8041_();
            }
        }
        for (WrappedGoal w : goals) {
            if (w.running || !canTakeFlags(w) || !w.goal.m_8036_()) continue;
            for (WrappedGoal other : goals) {
                if (other != w && other.running && !Collections.disjoint(other.goal.m_7684_(), w.goal.m_7684_())) {
                    other.running = false;
                    other.goal.m_8041_();
                }
            }
            w.running = true;
            w.goal.m_8056_();
        }
        for (WrappedGoal w : goals) if (w.running) w.goal.m_8037_();
    }

    private boolean canTakeFlags(WrappedGoal w) {
        for (WrappedGoal other : goals) {
            if (other == w || !other.running || Collections.disjoint(other.goal.m_7684_(), w.goal.m_7684_())) continue;
            if (other.priority <= w.priority || !other.goal.m_6767_()) return false;
        }
        return true;
    }
}
