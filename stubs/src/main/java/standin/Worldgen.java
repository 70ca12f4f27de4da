// Stand-in for the game's overworld generator: stone, then the carvers of each chunk's biome, then the structures.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.carver.CarvingContext;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;
import net.minecraftforge.registries.ForgeRegistries;
import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;

/**
 * Once made, every chunk the overworld loads for the first time is generated: deepslate below y = 0
 * and stone up to {@link #SURFACE_Y}, then the carvers its corner biome at y = 0 lists, tried from
 * each origin chunk within {@link #RANGE}, then the structure pieces reaching it from starts within
 * {@link #RANGE}. A piece reads the world through {@link #region}, so reading a chunk not yet made
 * generates it, carvers included, before the piece goes on.
 */
public final class Worldgen extends ChunkGenerator {
    public static final int SURFACE_Y = 63;
    /** Chunks from a carver's or structure's origin to the farthest chunk it may reach. */
    private static final int RANGE = 8;
    /** Each region holds squares of 64 quarts (256 blocks). */
    private static final int REGION_QUARTS = 64;

    public final ServerLevel level;
    /** Depth is 0 at the surface and grows by 1 every 128 blocks down; the climate is otherwise 0. */
    public final RandomState randomState = new RandomState(at -> (SURFACE_Y + 1 - at.blockY()) / 128.0);
    public final BiomeSource biomeSource = new RegionBiomeSource();
    public final BiomeManager biomeManager;
    public final StructureTemplateManager templates = new StructureTemplateManager();
    private final long seed;
    private final List<JsonObject> structureSets = new ArrayList<>();
    private final Map<ChunkPos, List<StructurePiece>> starts = new HashMap<>();
    private final StructureManager structureManager = new StructureManager();
    private final WorldGenLevel region = new GenRegion();

    public Worldgen(ServerLevel level) {
        this.level = level;
        this.seed = level.m_7328_();
        this.biomeManager = new BiomeManager((x, y, z) -> biomeSource.m_203407_(x, y, z, randomState.m_224579_()),
                BiomeManager.m_47877_(seed));
        List<Holder.Reference<Biome>> biomes = RegistryDataLoader.all(Registries.f_256952_);
        List<Holder.Reference<BiomeModifier>> modifiers = RegistryDataLoader.all(RegistryDataLoader.BIOME_MODIFIER);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            for (Holder<BiomeModifier> modifier : modifiers) {
                for (Holder<Biome> biome : biomes) {
                    modifier.m_203334_().modify(biome, phase, new ModifiableBiomeInfo.BiomeInfo.Builder(biome.m_203334_()));
                }
            }
        }
        for (JsonElement set : RegistryDataLoader.files("worldgen/structure_set").values()) structureSets.add(set.getAsJsonObject());
        level.chunkGenerator = this::generate;
    }

    /** Generates the chunks within radius of the origin and reports what the carvers and structures left below the surface. */
    public List<String> generate(int radius) {
        Map<String, Integer> counts = new TreeMap<>();
        List<String> entities = new ArrayList<>();
        for (int cx = -radius; cx <= radius; cx++) {
            for (int cz = -radius; cz <= radius; cz++) {
                LevelChunk chunk = level.m_6325_(cx, cz);
                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
                for (int y = level.m_141937_(); y <= SURFACE_Y; y++) {
                    for (int x = chunk.m_7697_().m_45604_(); x <= chunk.m_7697_().m_45608_(); x++) {
                        for (int z = chunk.m_7697_().m_45605_(); z <= chunk.m_7697_().m_45609_(); z++) {
                            Block block = chunk.m_8055_(pos.m_122178_(x, y, z)).m_60734_();
                            if (block == Blocks.f_50069_ || block == Blocks.f_152550_) continue;
                            counts.merge(String.valueOf(ForgeRegistries.BLOCKS.getKey(block)), 1, Integer::sum);
                            BlockEntity be = chunk.m_7702_(pos);
                            if (be != null) entities.add(ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.m_58903_()) + " at " + pos);
                        }
                    }
                }
            }
        }
        int side = 2 * radius + 1;
        return List.of("Generated " + side * side + " chunks within " + radius + " of the origin (seed " + seed + ")",
                "Below the surface, besides stone and deepslate: " + counts,
                "Block entities placed: " + entities);
    }

    private void generate(LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = level.m_141937_(); y <= SURFACE_Y; y++) {
            // The chunk is a flat fill, with stone up to 63 and deepslate below 0, unlike the
            // game, which shapes terrain from noise and blends stone into deepslate between y 0
            // and 8.
            BlockState rock = (y < 0 ? Blocks.f_152550_ : Blocks.f_50069_).m_49966_();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) chunk.m_6978_(pos.m_122178_(cp.m_45604_() + x, y, cp.m_45605_() + z), rock, false);
            }
        }
        carve(chunk);
        BoundingBox box = new BoundingBox(cp.m_45604_(), level.m_141937_(), cp.m_45605_(), cp.m_45608_(), level.m_151558_() - 1, cp.m_45609_());
        for (int dx = -RANGE; dx <= RANGE; dx++) {
            for (int dz = -RANGE; dz <= RANGE; dz++) {
                for (StructurePiece piece : startsIn(new ChunkPos(cp.f_45578_ + dx, cp.f_45579_ + dz))) {
                    if (piece.m_73547_().m_71049_(box)) {
                        piece.m_213694_(region, structureManager, this, random(cp.f_45578_, cp.f_45579_, 1), box, cp,
                                new BlockPos(cp.m_45604_(), 0, cp.m_45605_()));
                    }
                }
            }
        }
    }

    private void carve(LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        // This chunk's own biome supplies the carvers for every origin chunk, unlike the game,
        // which takes each origin chunk's biome at that chunk's corner.
        Holder<Biome> biome = biomeSource.m_203407_(cp.m_45604_() >> 2, 0, cp.m_45605_() >> 2, randomState.m_224579_());
        CarvingContext context = new CarvingContext(randomState, level.m_141937_(), level.m_141928_());
        // The aquifer always answers air, so carved space is never flooded with aquifer water the
        // way it can be in the game.
        Aquifer aquifer = (at, density) -> Blocks.f_50016_.m_49966_();
        for (GenerationStep.Carving step : GenerationStep.Carving.values()) {
            CarvingMask mask = new CarvingMask(level.m_141928_(), level.m_141937_());
            List<Holder<ConfiguredWorldCarver<?>>> carvers = biome.m_203334_().carvers(step);
            for (int i = 0; i < carvers.size(); i++) {
                ConfiguredWorldCarver<?> carver = carvers.get(i).m_203334_();
                for (int ox = cp.f_45578_ - RANGE; ox <= cp.f_45578_ + RANGE; ox++) {
                    for (int oz = cp.f_45579_ - RANGE; oz <= cp.f_45579_ + RANGE; oz++) {
                        RandomSource random = random(ox, oz, i);
                        if (carver.isStartChunk(random)) {
                            carver.carve(context, chunk, biomeManager::m_204214_, random, aquifer, new ChunkPos(ox, oz), mask);
                        }
                    }
                }
            }
        }
    }

    /** The pieces of the structures starting in the chunk, found once. */
    private List<StructurePiece> startsIn(ChunkPos cp) {
        List<StructurePiece> pieces = starts.get(cp);
        if (pieces != null) return pieces;
        pieces = new ArrayList<>();
        for (JsonObject set : structureSets) {
            JsonObject placement = set.getAsJsonObject("placement");
            // Only random_spread sets place anything, so sets of other types, such as the
            // concentric rings the game uses for strongholds, never start here.
            if (!placement.get("type").getAsString().equals("minecraft:random_spread")) continue;
            int spacing = placement.get("spacing").getAsInt();
            int spread = spacing - placement.get("separation").getAsInt();
            int rx = Math.floorDiv(cp.f_45578_, spacing);
            int rz = Math.floorDiv(cp.f_45579_, spacing);
            // one start at most per spacing x spacing square, in a chunk drawn from the square's random
            RandomSource random = random(rx, rz, placement.get("salt").getAsLong());
            // The placement's spread_type, frequency and exclusion zones are not read; only
            // spacing, separation and salt decide the start chunk.
            if (rx * spacing + random.m_188503_(spread) != cp.f_45578_ || rz * spacing + random.m_188503_(spread) != cp.f_45579_) continue;
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement e : set.getAsJsonArray("structures")) {
                entries.add(e.getAsJsonObject());
                total += e.getAsJsonObject().get("weight").getAsInt();
            }
            int pick = random.m_188503_(total);
            for (JsonObject entry : entries) {
                pick -= entry.get("weight").getAsInt();
                if (pick >= 0) continue;
                Structure structure = RegistryDataLoader.holder(RegistryDataLoader.STRUCTURE,
                        new ResourceLocation(entry.get("structure").getAsString())).m_203334_();
                pieces.addAll(structure.generate(new Structure.GenerationContext(biomeSource, randomState, templates, seed, cp)));
                break;
            }
        }
        starts.put(cp, pieces);
        return pieces;
    }

    private RandomSource random(long x, long z, long salt) {
        // Every random in this generator is seeded by this mix of seed, position and salt instead
        // of the game's WorldgenRandom seeding, so a given seed gives other caves, structures and
        // regions than the game gives.
        return RandomSource.m_216335_(seed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L);
    }

    /**
     * The overworld's regions, each owning squares of the world by weight, answer with the biome
     * of their point nearest the position's climate.
     */
    private final class RegionBiomeSource extends BiomeSource {
        private final List<Region> regions = Regions.get(RegionType.OVERWORLD);
        private final Map<Region, List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>>> points = new HashMap<>();

        @Override
        public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
            // The sampler gives only depth and leaves temperature, humidity, continentalness,
            // erosion and weirdness at 0, while the game samples each from its own noise, so a
            // region gives one biome per depth.
            float[] climate = sampler.sample(x << 2, y << 2, z << 2);
            ResourceKey<Biome> best = null;
            double bestDistance = Double.MAX_VALUE;
            for (Pair<Climate.ParameterPoint, ResourceKey<Biome>> p : pointsOf(regionAt(x, z))) {
                double d = p.getFirst().distance(climate);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = p.getSecond();
                }
            }
            return RegistryDataLoader.holder(Registries.f_256952_, best.m_135782_());
        }

        private Region regionAt(int x, int z) {
            int total = regions.stream().mapToInt(Region::getWeight).sum();
            int pick = random(Math.floorDiv(x, REGION_QUARTS), Math.floorDiv(z, REGION_QUARTS), 0).m_188503_(total);
            for (Region r : regions) {
                pick -= r.getWeight();
                if (pick < 0) return r;
            }
            throw new IllegalStateException("No overworld region");
        }

        /** The stand-in has no biome registry object to hand the regions; the ids they map to are read as data. */
        private synchronized List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> pointsOf(Region r) {
            return points.computeIfAbsent(r, k -> {
                List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> list = new ArrayList<>();
                k.addBiomes(null, list::add);
                return list;
            });
        }
    }

    /**
     * The world as structure pieces see it: reads go to the level, generating chunks on demand;
     * writes go straight into the chunk with the block entity their block holds, and no block
     * updates, as the game's generation region does.
     */
    private final class GenRegion implements WorldGenLevel {
        @Override
        public BlockState m_8055_(BlockPos pos) {
            return level.m_8055_(pos);
        }

        @Override
        public BlockEntity m_7702_(BlockPos pos) {
            return level.m_7702_(pos);
        }

        @Override
        public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
            // Reads and writes reach any chunk of the level and generate it if needed, while the
            // game's generation region only touches chunks near the one being generated and never
            // generates others in the middle of a step.
            if (level.m_151570_(pos)) return false;
            LevelChunk chunk = level.m_46745_(pos);
            BlockState old = chunk.m_6978_(pos, state, false);
            if (old == null) return false;
            if (old.m_155947_()) chunk.m_8114_(pos.m_7949_());
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(pos.m_7949_(), state);
                if (be != null) chunk.m_142170_(be);
            }
            return true;
        }

        @Override
        public RandomSource m_213780_() {
            return level.m_213780_();
        }

        @Override
        public long m_7328_() {
            return seed;
        }
    }
}
