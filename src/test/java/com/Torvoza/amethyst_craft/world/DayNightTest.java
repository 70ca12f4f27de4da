/*
 * Runs one long scenario on the shared host with a player beside ModBlocks.DAY_NIGHT placed at
 * (300, 64, 300). It checks that the one-tick rise of m_46468_ grows after 2100 further ticks and
 * that stage.0 and stage.1 messages each arrive exactly once. Then it saves, and checks that the
 * daynight_accelerator data read back holds the overworld and last stage 1. Finally it expects
 * 8400 more ticks to throw, with a last message mentioning collapse.
 */
package com.Torvoza.amethyst_craft.world;

import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.level;
import static com.Torvoza.amethyst_craft.TestHost.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** In a JVM of its own: the collapse at the end brings the server down, as the code is written. */
class DayNightTest {
    @Test
    void dayNightBlockAcceleratesAnnouncesSavesAndCollapses() throws Exception {
        ServerLevel level = level();
        ServerPlayer p = player("watcher", 300.5, 64, 300.5);
        level.m_46597_(new BlockPos(300, 64, 300), ModBlocks.DAY_NIGHT.get().m_49966_());
        host().tick(1);
        long day = level.m_46468_();
        host().tick(1);
        // step1 is the rise over the single tick right after placement; the check below needs a
        // larger rise one tick after 2100 more ticks.
        long step1 = level.m_46468_() - day;
        host().tick(2100);
        long before = level.m_46468_();
        host().tick(1);
        assertTrue(level.m_46468_() - before > step1);
        assertEquals(1, p.messages.stream().filter(m -> m.getString().contains("stage.0")).count());
        assertEquals(1, p.messages.stream().filter(m -> m.getString().contains("stage.1")).count());

        host().server.saveAll();
        assertTrue(Files.exists(level.m_8895_().file("daynight_accelerator")));
        // The cache is dropped before DayNightAccelerator.get, so the data checked below comes
        // from that call made after the drop, not from the object used while ticking.
        level.m_8895_().dropCache();
        DayNightAccelerator reloaded = DayNightAccelerator.get(level);
        CompoundTag data = reloaded.m_7176_(new CompoundTag());
        assertTrue(data.m_128469_("dimensions").m_128441_("minecraft:overworld"));
        assertEquals(1, data.m_128451_("lastStage_minecraft:overworld"));

        assertThrows(RuntimeException.class, () -> host().tick(8400));
        Component last = p.messages.get(p.messages.size() - 1);
        assertTrue(last.getString().contains("collapse"));
    }

}
