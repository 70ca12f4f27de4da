package com.Torvoza.amethyst_craft.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.slf4j.Logger;

public final class OffscreenBuffers extends MultiBufferSource.BufferSource {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int MAX_TYPES = 128;

    /**
     * Created lazily by get() and reused for every later call.
     */
    private static OffscreenBuffers instance;

    private final Map<RenderType, BufferBuilder> perType;

    /**
     * The same map is kept so m_6299_ can add builders on demand before delegating.
     */
    private OffscreenBuffers(Map<RenderType, BufferBuilder> perType, BufferBuilder fallback) {
        super(fallback, perType);
        this.perType = perType;
    }

    public static OffscreenBuffers get() {
        if (instance == null) {
            instance = new OffscreenBuffers(new Object2ObjectLinkedOpenHashMap<>(),
                    new BufferBuilder(1536));
        }
        return instance;
    }

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        BufferBuilder builder = perType.get(type);
        if (builder == null) {
            // Once the pool is full, further render types stay out of it and share the fallback
            // builder, whose batch is drawn whenever another type takes it over.
            if (perType.size() >= MAX_TYPES) {
                noteOverflow(type);
            } else {
                perType.put(type, new BufferBuilder(1536));
            }
        }
        // Pooled types have an entry; the others fall to the fallback builder.
        return super.m_6299_(type);
    }

    private static long lastOverflowLog;
    private static int overflowCount;

    private static void noteOverflow(RenderType type) {
        overflowCount++;
        long now = System.currentTimeMillis();
        // Logs at most once per second, but the count still rises every time; five overflows
        // within one second give one line reporting totalOverflow=5.
        if (now - lastOverflowLog < 1000) return;
        lastOverflowLog = now;
        LOGGER.warn("[offscreen] builder pool overflow: types={} cap={} totalOverflow={} last={}",
                MAX_TYPES, MAX_TYPES, overflowCount, type);
    }

    public static int pooledTypeCount() {
        // Returns -1 before get() has ever been called, telling that apart from an empty pool of
        // 0.
        return instance == null ? -1 : instance.perType.size();
    }

    public void flushAll() {
        try {
            // A failure while flushing is logged, not thrown, so callers never see an exception
            // from here.
            m_109911_();
        } catch (Throwable t) {
            LOGGER.warn("[offscreen] flushing the buffers failed", t);
        }
    }
}
