/*
 * Speeds up the passage of time in one level once acceleration has been started, and persists that
 * state as saved data. startAcceleration records the level's starting tick and the stage -1. On
 * the end of every server tick, onServerTick reads those values back through get and adds an
 * exponentially growing step to the level's time. It broadcasts a coloured message each time a new
 * stage is reached. After TOTAL_TICKS of elapsed time it broadcasts a final message and throws a
 * RuntimeException.
 */
package com.Torvoza.amethyst_craft.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DayNightAccelerator extends SavedData {
    private static final String DATA_NAME = "daynight_accelerator";
    // 支持多维度，维度 -> 游戏StartTime
    private final Map<String, Long> dimensionStartTime = new HashMap<>();
    /**
     * Highest stage already announced per dimension key, with -1 meaning none yet; it is persisted
     * so a restart does not repeat announcements.
     */
    private final Map<String, Integer> lastStage = new HashMap<>();
    /**
     * Ticks after the start at which onServerTick broadcasts the collapse message and throws.
     */
    private static final int TOTAL_TICKS = 8400;
    private static final int MAX_MULTIPLIER = 65536;
    /**
     * STAGE_KEYS and STAGE_COLORS are indexed by getStage's result (0 to 3); colour 3 is reused
     * for the collapse message.
     */
    private static final String[] STAGE_KEYS = {
        "amethyst_craft.day_night.stage.0",
        "amethyst_craft.day_night.stage.1",
        "amethyst_craft.day_night.stage.2",
        "amethyst_craft.day_night.stage.3"
    };
    private static final int[] STAGE_COLORS = {0xAAFFFF, 0xFFD700, 0xFF8C00, 0xFF3333};

    public static DayNightAccelerator get(ServerLevel level) {
        return level.m_8895_().m_164861_(DayNightAccelerator::load, DayNightAccelerator::new, DATA_NAME);
    }

    /**
     * Stage entries are read only for keys present under "dimensions", and a key with no matching
     * "lastStage_" entry falls back to -1, so its stage-0 message is sent again.
     */
    public static DayNightAccelerator load(CompoundTag tag) {
        DayNightAccelerator data = new DayNightAccelerator();
        
        // 加载所有维度的加速数据
        CompoundTag dims = tag.m_128469_("dimensions");
        for (String key : dims.m_128431_()) {
            data.dimensionStartTime.put(key, dims.m_128454_(key));
            if (tag.m_128441_("lastStage_" + key)) {
                data.lastStage.put(key, tag.m_128451_("lastStage_" + key));
            } else {
                data.lastStage.put(key, -1);
            }
        }
        return data;
    }

    /**
     * Stage values are written as separate top-level keys, "lastStage_" followed by the dimension
     * key, beside the "dimensions" compound that load reads them back against.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        // 保存所有维度的加速数据
        CompoundTag dims = new CompoundTag();
        for (Map.Entry<String, Long> entry : dimensionStartTime.entrySet()) {
            dims.m_128356_(entry.getKey(), entry.getValue());
        }
        nbt.m_128365_("dimensions", dims);
        for (Map.Entry<String, Integer> entry : lastStage.entrySet()) {
            nbt.m_128405_("lastStage_" + entry.getKey(), entry.getValue());
        }
        return nbt;
    }

    /**
     * Only the first call per dimension records a start time, so repeated calls never restart or
     * reset an acceleration already in progress.
     */
    public void startAcceleration(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        String dimKey = serverLevel.m_46472_().m_135782_().toString();
        if (!dimensionStartTime.containsKey(dimKey)) {
            dimensionStartTime.put(dimKey, serverLevel.m_46467_());
            lastStage.put(dimKey, -1);
            m_77762_();
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, after the tick's work, rather than in both phases.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerLevel serverLevel : event.getServer().m_129785_()) {
            // 只主世界允许加速器
            if (!serverLevel.m_46472_().equals(Level.f_46428_)) continue;
            DayNightAccelerator data = get(serverLevel);
            String dimKey = serverLevel.m_46472_().m_135782_().toString();
            Long startTime = data.dimensionStartTime.get(dimKey);
            if (startTime == null) continue;
            long elapsed = serverLevel.m_46467_() - startTime;
            if (elapsed >= TOTAL_TICKS) {
                Component collapseMsg = Component.m_237115_("amethyst_craft.day_night.collapse")
                    .m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(STAGE_COLORS[3])));
                serverLevel.m_7654_().m_6846_().m_240416_(collapseMsg, false);
                throw new RuntimeException("Server crashed: DayNight acceleration reached its limit.");
            }
            // The multiplier doubles every 525 ticks: elapsed 0 gives 1, 2100 gives 16 (stage 1),
            // 4200 gives 256 (stage 2), 6300 gives 4096 (stage 3).
            double multiplier = Math.pow(2, (16.0 * elapsed / TOTAL_TICKS));
            multiplier = Math.min(multiplier, MAX_MULTIPLIER);
            long delta = (long) multiplier;
            // If the current tick is earlier than the stored start, the multiplier falls below 1,
            // truncates to 0 and the time is left unchanged.
            if (delta > 0) {
                long newTime = serverLevel.m_46468_() + delta;
                // A sum that wraps past Long.MAX_VALUE turns negative; it is clamped to just below
                // the maximum instead.
                if (newTime < 0) newTime = Long.MAX_VALUE - 24000;
                serverLevel.m_8615_(newTime);
            }
            int currentStage = getStage(multiplier);
            int last = data.lastStage.getOrDefault(dimKey, -1);
            // Only a higher stage triggers a message, so each stage is announced once, and 0 is
            // announced on the first tick because last starts at -1.
            if (currentStage > last) {
                data.lastStage.put(dimKey, currentStage);
                data.m_77762_();
                Component msg = Component.m_237115_(STAGE_KEYS[currentStage])
                    .m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(STAGE_COLORS[currentStage])));
                serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
            }
        }
    }

    /**
     * Thresholds are powers of 16, matching the multiplier values reached at each quarter of
     * TOTAL_TICKS.
     */
    private static int getStage(double multiplier) {
        if (multiplier < 16) return 0;
        if (multiplier < 256) return 1;
        if (multiplier < 4096) return 2;
        return 3;
    }
}
