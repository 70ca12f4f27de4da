/*
 * Checks the placement rules for caverns and boss rooms on fixed inputs: a constant density, biome
 * probes that answer one biome everywhere or only at chosen columns, and a fresh Object as first
 * argument. Counts are asserted as ranges rather than exact values. The last test builds the boss
 * room piece at a fixed centre and places it twice, changing one block at its edge in between.
 */
package com.Torvoza.amethyst_craft.world;

import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** The rules the caverns and the boss room rest on, each on made-up biomes and depths. */
class CavernRulesTest {
    /**
     * With this constant density every site and chamber in these tests lies at y -6.
     */
    private static final DensityFunction DEPTH = at -> 0.5;

    private static Holder<Biome> biome(String id) {
        host();
        return RegistryDataLoader.holder(Registries.f_256952_, new ResourceLocation(id));
    }

    private static AmethystCavernLayout.BiomeProbe probe(String id) {
        Holder<Biome> holder = biome(id);
        // The probe ignores its position and answers the one biome everywhere.
        return (x, y, z) -> holder;
    }

    @Test
    void layoutPutsOneSiteInEachCavernCellAndABossRoomInOneCellOfTwelve() {
        AmethystCavernLayout.BiomeProbe cavern = probe("amethyst_craft:amethyst_cavern");
        int bosses = 0;
        // 40 × 30 = 1200 cells, each with cavern everywhere, so each yields a site inside its own
        // cell; one boss room in twelve would be 100, and 71..129 is allowed.
        for (int cx = -20; cx < 20; cx++) {
            for (int cz = -15; cz < 15; cz++) {
                AmethystCavernLayout.Site s = AmethystCavernLayout.siteOf(new Object(), cx, cz, DEPTH, cavern);
                assertEquals(cx, AmethystCavernLayout.cellOfBlock(s.x()));
                assertEquals(cz, AmethystCavernLayout.cellOfBlock(s.z()));
                assertEquals(-6, s.y());
                if (s.bossRoom()) bosses++;
            }
        }
        assertTrue(bosses > 70 && bosses < 130, "boss cells " + bosses + " of 1200");
        // Without cavern biome anywhere the cell has no site.
        assertNull(AmethystCavernLayout.siteOf(new Object(), 3, -2, DEPTH, probe("minecraft:plains")));
        // two scanned columns of cell (3, -2), at offsets (24, 72) and (40, 56), are cavern: the one nearer the centre wins
        Holder<Biome> c = biome("amethyst_craft:amethyst_cavern"), plains = biome("minecraft:plains");
        // Cell (3, -2) starts at (288, -192), so cells here are 96 blocks and the two columns sit
        // at offsets (24, 72) and (40, 56); from the centre (48, 48) the second is 8 off on each
        // axis rather than 24, so it wins.
        AmethystCavernLayout.BiomeProbe two = (x, y, z) -> (x == 312 && z == -120) || (x == 328 && z == -136) ? c : plains;
        AmethystCavernLayout.Site s = AmethystCavernLayout.siteOf(new Object(), 3, -2, DEPTH, two);
        assertEquals(List.of(328, -136), List.of(s.x(), s.z()));
        assertEquals(24, AmethystCavernLayout.centerY(at -> 1.0, 0, 0));
        assertEquals(-40, AmethystCavernLayout.centerY(at -> -1.0, 0, 0));
    }

    @Test
    void cavityNetGivesMostAnchorsAChamberWithAVeinOfUnitSteps() {
        AmethystCavernLayout.BiomeProbe cavern = probe("amethyst_craft:amethyst_cavern");
        int chambers = 0, veins = 0;
        Set<Long> headings = new HashSet<>();
        for (int ax = 0; ax < 20; ax++) {
            for (int az = 0; az < 20; az++) {
                // Anchors are 16-block cells: the chamber centre lies in anchor (ax, az) at y -6,
                // with rx 7..13 and ry 5..8.
                AmethystCavityNet.Chamber c = AmethystCavityNet.chamberOf(new Object(), ax, az, DEPTH, cavern, -52, 64);
                if (c == null) continue;
                chambers++;
                assertTrue(c.rx() >= 7 && c.rx() <= 13 && c.ry() >= 5 && c.ry() <= 8, c.toString());
                assertEquals(List.of(ax, -6, az), List.of(c.x() >> 4, c.y(), c.z() >> 4));
                // A vein, when present, has 11 balls, each exactly one block from the one before,
                // starting from the chamber's block centre at +0.5 on each axis, with radius
                // 2.35..3.25.
                List<AmethystCavityNet.Ball> vein = AmethystCavityNet.veinOf(c);
                if (vein.isEmpty()) continue;
                veins++;
                assertEquals(11, vein.size());
                // Ten times the angle, rounded, gives 63 possible values from -31 to 31 round the
                // circle, so more than 50 distinct ones means the first steps spread widely.
                headings.add(Math.round(10 * Math.atan2(vein.get(0).z() - c.z() - 0.5, vein.get(0).x() - c.x() - 0.5)));
                double px = c.x() + 0.5, py = c.y() + 0.5, pz = c.z() + 0.5;
                for (AmethystCavityNet.Ball b : vein) {
                    assertEquals(1.0, Math.sqrt((b.x() - px) * (b.x() - px) + (b.y() - py) * (b.y() - py) + (b.z() - pz) * (b.z() - pz)), 1e-9);
                    assertTrue(b.r() >= 2.35 && b.r() <= 3.25, b.toString());
                    px = b.x();
                    py = b.y();
                    pz = b.z();
                }
            }
        }
        // 341..394 of the 400 anchors must get a chamber, and 65% to 95% of the chambers a vein.
        assertTrue(chambers > 340 && chambers < 395, "chambers " + chambers + " of 400");
        assertTrue(veins > chambers * 0.65 && veins < chambers * 0.95, "veins " + veins + " of " + chambers);
        // Each vein sets off its own way: the first steps point all round the compass.
        assertTrue(headings.size() > 50, "headings " + headings.size());
        assertNull(AmethystCavityNet.chamberOf(new Object(), 0, 0, DEPTH, probe("minecraft:plains"), -52, 64));
        // No chamber without cavern biome, nor when the last two arguments are 0 and 9 rather than
        // -52 and 64.
        assertNull(AmethystCavityNet.chamberOf(new Object(), 0, 0, DEPTH, cavern, 0, 9));
    }

    @Test
    void wallNoiseSplitsWallsIntoBroadRockCalciteAndBasaltZones() {
        int[] zones = new int[3];
        int changes = 0;
        // 300 x values on every third z make 100 rows and 30000 samples; each zone must appear,
        // and fewer than 3000 neighbouring x pairs may change zone, so zones are broad.
        for (int x = 0; x < 300; x++) {
            for (int z = 0; z < 300; z += 3) {
                int zone = CavernWallNoise.zone(x, -6, z);
                zones[zone]++;
                if (x > 0 && zone != CavernWallNoise.zone(x - 1, -6, z)) changes++;
            }
        }
        assertTrue(zones[0] > 0 && zones[1] > 0 && zones[2] > 0, zones[0] + " " + zones[1] + " " + zones[2]);
        assertTrue(changes < 30000 / 10, "zone changes " + changes);
    }

    @Test
    void bossRoomPieceTurnsTheTemplateAndWaitsForAnOpenCorridor() {
        host();
        BlockPos centre = new BlockPos(1000, 80, 1000);
        BossRoomPiece piece = new BossRoomPiece(new StructureTemplateManager(), centre);
        // The box lies wholly east of the centre, 38 to 63 blocks along x, 8 below to 5 above it,
        // and 10 either side on z.
        assertEquals(new BoundingBox(1038, 72, 990, 1063, 85, 1010), piece.m_73547_());
        // The probe is the block just west of the box at x 1037: while it is solid, running the
        // piece leaves the core position empty, and once it is cleared a second run puts the
        // cavern core at (1058, 74, 1000).
        BlockPos probe = new BlockPos(1037, 80, 1000);
        BlockPos core = new BlockPos(1058, 74, 1000);
        level().m_46597_(probe, Blocks.f_50069_.m_49966_());
        piece.m_213694_(level(), null, null, level().m_213780_(), piece.m_73547_(), new ChunkPos(core), centre);
        assertTrue(level().m_8055_(core).m_60795_());
        level().m_46597_(probe, Blocks.f_50016_.m_49966_());
        piece.m_213694_(level(), null, null, level().m_213780_(), piece.m_73547_(), new ChunkPos(core), centre);
        assertTrue(level().m_8055_(core).m_60713_(ModBlocks.CAVERN_CORE.get()));
    }
}
