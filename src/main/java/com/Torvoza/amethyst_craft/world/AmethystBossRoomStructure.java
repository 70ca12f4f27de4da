/*
 * Decides where a boss room starts, placing one BossRoomPiece for a cavern site chosen by
 * AmethystCavernLayout. For the current chunk it checks the layout cell holding the chunk and the
 * eight cells around it, asking the layout for each cell's site through a biome probe built from
 * the generation context. It returns a stub for the first site that is marked as a boss room,
 * whose offset room point falls inside this chunk, and whose biome is not in the blacklist tag.
 */
package com.Torvoza.amethyst_craft.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The boss room: a single {@link BossRoomPiece} placed at the boss-room sites of
 * {@link AmethystCavernLayout}.
 */
public class AmethystBossRoomStructure extends Structure {

    public static final Codec<AmethystBossRoomStructure> CODEC =
            m_226607_(AmethystBossRoomStructure::new);

    /** Biomes in which the boss room is not placed. */
    public static final TagKey<Biome> BLACKLIST = TagKey.m_203882_(Registries.f_256952_,
            new ResourceLocation("amethyst_craft", "cavern_blacklist"));

    /**
     * Offsets that give the 3×3 block of layout cells around the chunk's own cell, so sites in
     * neighbouring cells are also checked.
     */
    private static final int[] NEIGHBOUR_CELL = {-1, 0, 1};

    public AmethystBossRoomStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext ctx) {
        ChunkPos cp = ctx.f_226628_();
        DensityFunction depth = ctx.f_226624_().m_224578_().f_209388_();
        // Biome lookups at block positions go through this manager; the layout's site search and
        // the blacklist check both use it.
        BiomeManager biomeManager = new BiomeManager(
                (qx, qy, qz) -> ctx.f_226623_().m_203407_(qx, qy, qz,
                        ctx.f_226624_().m_224579_()),
                BiomeManager.m_47877_(ctx.f_226627_()));
        // The probe reuses this one mutable position for every lookup instead of allocating a new
        // one each time.
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        AmethystCavernLayout.BiomeProbe probe = (x, y, z) -> {
            scratch.m_122178_(x, y, z);
            return biomeManager.m_204214_(scratch);
        };
        int cellX = AmethystCavernLayout.cellOf(cp.f_45578_);
        int cellZ = AmethystCavernLayout.cellOf(cp.f_45579_);

        for (int dx : NEIGHBOUR_CELL) {
            for (int dz : NEIGHBOUR_CELL) {
                AmethystCavernLayout.Site site =
                        AmethystCavernLayout.siteOf(ctx.f_226624_(), cellX + dx, cellZ + dz, depth, probe);
                if (site == null || !site.bossRoom()) continue;
                // The structure starts in the chunk holding the point 63 blocks east and
                // 10 blocks north of the site.
                int roomX = site.x() + AmethystCavernLayout.BOSS_DX;
                // Shifting right by 4 gives the chunk coordinate, and it floors for negative
                // values too: a roomX of 170 gives chunk 10, and -1 gives chunk -1.
                if ((roomX >> 4) != cp.f_45578_ || (site.z() + AmethystCavernLayout.BOSS_DZ) >> 4 != cp.f_45579_) continue;
                // The biome is tested at the site itself, not at the offset room point.
                if (probe.at(site.x(), site.y(), site.z()).m_203656_(BLACKLIST)) continue;

                BlockPos origin = new BlockPos(site.x(), site.y(), site.z());
                // The piece is anchored at the site position, even though the start chunk is
                // picked from the offset point.
                return Optional.of(new GenerationStub(origin, b ->
                        b.m_142679_(new BossRoomPiece(ctx.f_226625_(), origin))));
            }
        }
        return Optional.empty();
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.BOSS_ROOM_TYPE;
    }
}
