// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** immediateWithBuffers: a buffer source with builders of their own for the mapped types and the fallback for the rest. */
    static BufferSource immediateWithBuffers(Map<RenderType, BufferBuilder> fixedBuffers, BufferBuilder fallback) {
        return new BufferSource(fallback, fixedBuffers);
    }

    /** Keeps one batch open per builder and draws them all at endBatch. */
    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        /** Types with a builder of their own; the map is kept, not copied, so a subclass may add to it. */
        protected final Map<RenderType, BufferBuilder> fixedBuffers;
        private final Map<BufferBuilder, RenderType> open = new IdentityHashMap<>();

        protected BufferSource(BufferBuilder fallback, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = fallback;
            this.fixedBuffers = fixedBuffers;
        }

        /** The type's builder with a batch of that type open; a shared builder first draws another type's batch. */
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = fixedBuffers.getOrDefault(type, f_109904_);
            RenderType current = open.get(builder);
            if (current != type) {
                if (current != null) end(builder);
                builder.m_166779_(type.mode(), type.format());
                open.put(builder, type);
            }
            return builder;
        }

        /** endBatch: draws every open batch. */
        public void m_109911_() {
            Map<BufferBuilder, RenderType> batches = new LinkedHashMap<>(open);
            for (BufferBuilder builder : batches.keySet()) end(builder);
        }

        private void end(BufferBuilder builder) {
            RenderType type = open.remove(builder);
            if (type != null) type.end(builder);
        }
    }
}
