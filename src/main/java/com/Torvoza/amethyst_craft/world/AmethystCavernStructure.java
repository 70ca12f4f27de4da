/*
 * Places an amethyst cavern for a candidate chunk. It first checks the biome at a fixed height
 * against a biome tag, then picks a main center and two to four satellite centers offset toward
 * negative X. All centers are packed into one int array, and every piece receives that array, so
 * each piece sees the full layout while building its own chamber.
 */
package com.Torvoza.amethyst_craft.world;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class AmethystCavernStructure extends Structure {

    public static final Codec<AmethystCavernStructure> CODEC = m_226607_(AmethystCavernStructure::new);

    public static final TagKey<Biome> BLACKLIST = TagKey.m_203882_(
            Registries.f_256952_,
            new ResourceLocation("amethyst_craft", "cavern_blacklist")
    );

    public AmethystCavernStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        var chunkPos = context.f_226628_();
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();

        // This is the same constant height the pieces use, so the biome test samples the level
        // where the main center sits.
        int baseY = AmethystCavernPiece.CENTER_Y;

        var biome = context.f_226623_().m_203407_(
                QuartPos.m_175400_(x),
                QuartPos.m_175400_(baseY),
                QuartPos.m_175400_(z),
                context.f_226624_().m_224579_()
        );

        // Returning empty yields no stub, so no cavern is placed from this chunk.
        if (biome.m_203656_(BLACKLIST)) {
            return Optional.empty();
        }

        RandomSource rand = context.f_226626_();
        BlockPos center = new BlockPos(x, baseY, z);

        // Generate a center point and 2–4 satellite centers pushed further away
        List<BlockPos> centers = new ArrayList<>();
        centers.add(center);
        int satellites = 2 + rand.m_188503_(3);
        for (int i = 0; i < satellites; i++) {
            // Base angle points toward -X, spread by about ±1.1 radians
            double baseAngle = Math.PI; // -X
            // For example, a draw of 0.75 gives angle = π + 0.55 ≈ 3.69, and with distance 63 that
            // gives dx = round(63 × -0.85) = -54 and dz = round(63 × -0.52) = -33.
            double angle = baseAngle + (rand.m_188500_() - 0.5) * 2.2;
            double distance = 58.0 + rand.m_188500_() * 10.0;   // 58–68
            int dx = (int) Math.round(Math.cos(angle) * distance);
            int dz = (int) Math.round(Math.sin(angle) * distance);
            // Vertical offset from the parent
            int dy = (rand.m_188503_(17) - 8); // -8..+8
            // Each offset is taken from the main center, not from the previous satellite, so the
            // satellites fan around one point.
            centers.add(center.m_7918_(dx, dy, dz));
        }
        // Encode all centers as flat integer array: [x0,y0,z0, x1,y1,z1, ...]
        int[] flat = new int[centers.size() * 3];
        // Center i occupies indices 3i to 3i+2, so four centers fill 12 ints.
        for (int i = 0; i < centers.size(); i++) {
            flat[i * 3] = centers.get(i).m_123341_();
            flat[i * 3 + 1] = centers.get(i).m_123342_();
            flat[i * 3 + 2] = centers.get(i).m_123343_();
        }

        // Single stub; one piece per center, the first being the main chamber
        return Optional.of(new GenerationStub(center, builder -> {
            for (int i = 0; i < centers.size(); i++) {
                // Each piece gets its own center plus the whole layout, and the piece-building
                // lambda reuses the random source captured above. Only index 0 is flagged as the
                // main chamber.
                builder.m_142679_(new AmethystCavernPiece(centers.get(i), flat, rand, i == 0));
            }
        }));
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.CAVERN_TYPE;
    }
}
