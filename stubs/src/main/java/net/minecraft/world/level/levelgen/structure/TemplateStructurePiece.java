// Stand-in for Minecraft's TemplateStructurePiece: a piece that places a structure template.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    /** template */
    protected final StructureTemplate f_73656_;
    /** placeSettings */
    protected StructurePlaceSettings f_73657_;
    /** templatePosition */
    protected BlockPos f_73658_;

    /**
     * genDepth and templateName are ignored here; the real piece passes genDepth on as its depth
     * and keeps templateName for saving.
     */
    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager, ResourceLocation location,
                                  String templateName, StructurePlaceSettings settings, BlockPos pos) {
        this(type, manager.getOrCreate(location), settings, pos);
    }

    /** A saved piece: its template under "Template" and its position under TPX, TPY and TPZ. */
    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
                                  Function<ResourceLocation, StructurePlaceSettings> settings) {
        this(type, manager.getOrCreate(new ResourceLocation(tag.m_128461_("Template"))),
                settings.apply(new ResourceLocation(tag.m_128461_("Template"))),
                new BlockPos(tag.m_128451_("TPX"), tag.m_128451_("TPY"), tag.m_128451_("TPZ")));
    }

    private TemplateStructurePiece(StructurePieceType type, StructureTemplate template, StructurePlaceSettings settings, BlockPos pos) {
        super(type, template.boundingBox(settings, pos));
        this.f_73656_ = template;
        this.f_73657_ = settings;
        this.f_73658_ = pos;
    }

    /** Places the template's blocks that fall inside chunkBox. */
    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
                          BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // The random source and pivot are ignored, and this method never calls m_213704_, whereas
        // the real piece also handles the template's data markers after placing.
        f_73656_.place(level, f_73658_, f_73657_.setBoundingBox(chunkBox), Block.UPDATE_CLIENTS);
    }

    /** handleDataMarker: a data structure block of the template, named by its marker. */
    protected abstract void m_213704_(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box);
}
