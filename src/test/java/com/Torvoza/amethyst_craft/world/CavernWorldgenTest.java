/*
 * Tests amethyst cavern generation around one boss-room site, SITE, which is found once at class
 * load and shared by all three tests. nearestSite searches cells outward from cell (0, 0) in
 * square rings; the centre formula cx * 96 + 48 treats the cells as 96 blocks wide. For each cell,
 * site calls AmethystCavernLayout.siteOf with GEN's random state and a biome lookup. Each test
 * first runs generate over a rectangle of blocks, then checks blocks, the core block entity or the
 * boss_room generation stub at fixed offsets from SITE.
 */
package com.Torvoza.amethyst_craft.world;

import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.level;
import static com.Torvoza.amethyst_craft.TestHost.player;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.block.AmethystMirrorBlock;
import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.CavernCoreBlockEntity;
import com.Torvoza.amethyst_craft.entity.MirrorBossEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import standin.Worldgen;

/** The overworld generated from seed 0 around the boss-room site nearest the origin. */
class CavernWorldgenTest {
    private static final Worldgen GEN = host().worldgen();
    /**
     * The ring search has no upper radius, so this returns, and the class finishes loading, only
     * once some cell holds a boss-room site.
     */
    private static final AmethystCavernLayout.Site SITE = nearestSite(true);

    /** The nearest cell whose site matches, or with none in the 5x5 cells around it (its site field then null). */
    private static AmethystCavernLayout.Site nearestSite(boolean boss) {
        // The inner loops walk the (2r+1) x (2r+1) square of cells, and the check below keeps only
        // its border. So r = 0 visits cell (0, 0) alone, and r = 1 visits the 8 cells around it.
        for (int r = 0; ; r++) {
            for (int cx = -r; cx <= r; cx++) {
                for (int cz = -r; cz <= r; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != r) continue;
                    if (boss && site(cx, cz) != null && site(cx, cz).bossRoom()) return site(cx, cz);
                    // A cell is taken only when it and its 24 neighbours all lack a site, and the
                    // Site sits at its centre: cell (2, -1) gives x = 240, z = -48, with y 0 and
                    // bossRoom false.
                    if (!boss && emptyAround(cx, cz)) return new AmethystCavernLayout.Site(cx * 96 + 48, 0, cz * 96 + 48, false);
                }
            }
        }
    }

    private static AmethystCavernLayout.Site site(int cx, int cz) {
        // The last argument is a function of x, y, z that calls GEN.biomeManager.m_204214_ on that
        // BlockPos.
        return AmethystCavernLayout.siteOf(GEN.randomState, cx, cz, GEN.randomState.m_224578_().f_209388_(),
                (x, y, z) -> GEN.biomeManager.m_204214_(new BlockPos(x, y, z)));
    }

    private static boolean emptyAround(int cx, int cz) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) if (site(cx + dx, cz + dz) != null) return false;
        }
        return true;
    }

    private static void generate(int x0, int z0, int x1, int z1) {
        // Shifting right by 4 turns block coordinates into chunk coordinates, rounding toward
        // negative infinity: -1 gives chunk -1 and 31 gives chunk 1. Both ends are inclusive, so
        // every chunk touching the rectangle gets m_6325_.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) level().m_6325_(cx, cz);
        }
    }

    @Test
    void cavernsAreCarvedLinedAndDecoratedAroundASiteAndNowhereElse() {
        AmethystCavernLayout.Site s = SITE;
        generate(s.x() - 40, s.z() - 40, s.x() + 40, s.z() + 40);
        Map<Block, Integer> counts = new HashMap<>();
        int longestColumn = 0, tipsUp = 0, tipsDown = 0;
        // The scan covers 71 x 71 columns of 51 levels each, 257,091 positions, so the bound of
        // 20000 f_50016_ asks for about 7.8% of them.
        for (int x = s.x() - 35; x <= s.x() + 35; x++) {
            for (int z = s.z() - 35; z <= s.z() + 35; z++) {
                int run = 0;
                for (int y = s.y() - 25; y <= s.y() + 25; y++) {
                    Block b = level().m_8055_(new BlockPos(x, y, z)).m_60734_();
                    counts.merge(b, 1, Integer::sum);
                    boolean amethyst = b == ModBlocks.PURE_AMETHYST.get() || b == ModBlocks.DEEP_AMETHYST.get();
                    // run counts amethyst blocks stacked without a break up one column and resets
                    // on anything else, so longestColumn >= 20 needs 20 in a row within the 51
                    // levels.
                    run = amethyst ? run + 1 : 0;
                    longestColumn = Math.max(longestColumn, run);
                    // tipsUp counts amethyst with m_46859_ true above and false below, and
                    // tipsDown counts the reverse. At the scan's top and bottom levels these reads
                    // reach one block outside its y range.
                    if (amethyst && level().m_46859_(new BlockPos(x, y + 1, z)) && !level().m_46859_(new BlockPos(x, y - 1, z))) tipsUp++;
                    if (amethyst && level().m_46859_(new BlockPos(x, y - 1, z)) && !level().m_46859_(new BlockPos(x, y + 1, z))) tipsDown++;
                }
            }
        }
        assertTrue(counts.getOrDefault(Blocks.f_50016_, 0) > 20000, "carved air " + counts.get(Blocks.f_50016_));
        for (Block lining : new Block[] {Blocks.f_152490_, Blocks.f_152491_, Blocks.f_152497_, Blocks.f_152597_, Blocks.f_152495_,
                Blocks.f_152494_, Blocks.f_152493_, Blocks.f_152492_}) {
            assertTrue(counts.getOrDefault(lining, 0) > 0, "no " + lining);
        }
        assertTrue(longestColumn >= 20, "pillar " + longestColumn);
        assertTrue(tipsUp > 0 && tipsDown > 0, "cones " + tipsUp + ", spires " + tipsDown);

        // Two rings of site-free cells, 192 blocks, separate this cell from any cell with a site.
        // Only its chunk is generated, and every position there must match the three-band fill
        // below.
        AmethystCavernLayout.Site far = nearestSite(false);
        ChunkPos chunk = new ChunkPos(new BlockPos(far.x(), 0, far.z()));
        level().m_6325_(chunk.f_45578_, chunk.f_45579_);
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(chunk.m_45604_(), -64, chunk.m_45605_()),
                new BlockPos(chunk.m_45608_(), 100, chunk.m_45609_()))) {
            Block fill = p.m_123342_() < 0 ? Blocks.f_152550_ : p.m_123342_() <= Worldgen.SURFACE_Y ? Blocks.f_50069_ : Blocks.f_50016_;
            assertEquals(fill, level().m_8055_(p).m_60734_(), "at " + p);
        }
    }

    @Test
    void bossRoomIsPlacedInTheCorridorWithItsCoreSetUp() {
        AmethystCavernLayout.Site s = SITE;
        generate(s.x() + 38, s.z() - 10, s.x() + 63, s.z() + 10);
        // The core sits on the room's high-x bound x + 58, two levels below the room's lowest
        // bound y - 4.
        BlockPos corePos = new BlockPos(s.x() + 58, s.y() - 6, s.z());
        CavernCoreBlockEntity core = (CavernCoreBlockEntity) level().m_7702_(corePos);
        assertTrue(core.isInitialized());
        // Bounds are two inclusive corners: the room is 15 blocks along x, 6 high and 13 along z.
        // Both planes reach one block past it downward, upward and to each side (y - 5 to y + 2, z
        // - 7 to z + 7).
        assertArrayEquals(new int[] {s.x() + 44, s.y() - 4, s.z() - 6, s.x() + 58, s.y() + 1, s.z() + 6}, core.getRoom());
        assertArrayEquals(new int[] {s.x() + 60, s.y() - 5, s.z() - 7, s.x() + 60, s.y() + 2, s.z() + 7}, core.getMirror());
        assertArrayEquals(new int[] {s.x() + 59, s.y() - 5, s.z() - 7, s.x() + 59, s.y() + 2, s.z() + 7}, core.getPureWall());
        assertEquals(Direction.WEST, core.getFacing());
        assertEquals(Direction.WEST, level().m_8055_(new BlockPos(s.x() + 60, s.y(), s.z())).m_61143_(AmethystMirrorBlock.FACING));
        for (int x = s.x() + 28; x <= s.x() + 58; x++) assertTrue(level().m_46859_(new BlockPos(x, s.y(), s.z())), "closed at " + x);

        // A player who walks up to the pure wall and back into the generated room starts the fight.
        ServerPlayer p = player("delver", s.x() + 57.5, s.y() - 4, s.z() + 0.5);
        host().tick(10);
        p.m_6034_(s.x() + 50.5, s.y() - 4, s.z() + 0.5);
        host().tick(10);
        assertEquals(CavernCoreBlockEntity.STATE_ACTIVE, core.getState());
        assertEquals(1, level().m_45976_(MirrorBossEntity.class, new AABB(corePos).m_82400_(20)).size());
        // Before the fight this position held the mirror block with FACING WEST; once the core is
        // active it must hold DEEP_AMETHYST instead.
        assertTrue(level().m_8055_(new BlockPos(s.x() + 60, s.y(), s.z())).m_60713_(ModBlocks.DEEP_AMETHYST.get()));
    }

    @Test
    void bossRoomStartsOnlyInTheChunkHoldingItsOrigin() {
        AmethystCavernLayout.Site s = SITE;
        AmethystBossRoomStructure structure = (AmethystBossRoomStructure) RegistryDataLoader.holder(RegistryDataLoader.STRUCTURE,
                new ResourceLocation("amethyst_craft", "boss_room")).m_203334_();
        // The chunk expected to start the structure holds (x + 63, z - 10), not the site: a site
        // at x = 100, z = 200 gives claim chunk (10, 11), while the site lies in chunk (6, 12).
        ChunkPos claim = new ChunkPos(new BlockPos(s.x() + 63, 0, s.z() - 10));
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                ChunkPos cp = new ChunkPos(claim.f_45578_ + dx, claim.f_45579_ + dz);
                Optional<Structure.GenerationStub> stub = structure.m_214086_(
                        new Structure.GenerationContext(GEN.biomeSource, GEN.randomState, GEN.templates, 0L, cp));
                assertEquals(cp.equals(claim), stub.isPresent(), "at " + cp);
                // The stub comes from the claim chunk, yet it must be positioned at the site
                // itself.
                stub.ifPresent(st -> assertEquals(new BlockPos(s.x(), s.y(), s.z()), st.position()));
            }
        }
    }
}
