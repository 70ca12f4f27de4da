// Stand-in for Minecraft's ProfilerFiller: a stack of named sections.
package net.minecraft.util.profiling;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

public interface ProfilerFiller {
    void m_6180_(String name);

    default void m_6521_(Supplier<String> name) {
        m_6180_(name.get());
    }

    void m_7238_();

    /** The plainest profiler: it only keeps the stack of open sections. */
    class Stack implements ProfilerFiller {
        private final Deque<String> open = new ArrayDeque<>();

        @Override
        public void m_6180_(String name) {
            open.push(name);
        }

        @Override
        public void m_7238_() {
            if (open.isEmpty()) throw new IllegalStateException("pop with nothing pushed");
            open.pop();
        }
    }
}
