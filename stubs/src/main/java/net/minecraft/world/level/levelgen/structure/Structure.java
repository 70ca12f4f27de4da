// Stand-in for Minecraft's Structure: finds where it starts in a chunk and builds its pieces there.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /** simpleCodec: the structure's JSON holds its settings alone. */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return json -> factory.apply(StructureSettings.read(json));
    }

    /** findGenerationPoint */
    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    /** type */
    public abstract StructureType<?> m_213658_();

    /** The pieces starting in the context's chunk: none without a point, or when its biome is not one of the structure's. */
    public List<StructurePiece> generate(GenerationContext context) {
        Optional<GenerationStub> stub = m_214086_(context);
        if (stub.isEmpty()) return List.of();
        BlockPos p = stub.get().position();
        Holder<Biome> biome = context.f_226623_().m_203407_(p.m_123341_() >> 2, p.m_123342_() >> 2, p.m_123343_() >> 2,
                context.f_226624_().m_224579_());
        if (!settings.biomes().m_203333_(biome)) return List.of();
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        return builder.pieces();
    }

    /** Of a structure's settings, the biomes it may start in. */
    public record StructureSettings(HolderSet<Biome> biomes) {
        static StructureSettings read(JsonElement json) {
            return new StructureSettings(Biome.f_47432_.decode(json.getAsJsonObject().get("biomes")));
        }
    }

    /** biomeSource, randomState, structureTemplateManager, seed and chunkPos. */
    public record GenerationContext(BiomeSource f_226623_, RandomState f_226624_, StructureTemplateManager f_226625_,
                                    long f_226627_, ChunkPos f_226628_) {
    }

    /** Where a structure starts, and what adds its pieces. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
