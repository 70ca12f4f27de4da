// Stand-in for Minecraft's StructurePiece: a part of a structure with its box, placed chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected BoundingBox f_73383_;

    protected StructurePiece(StructurePieceType type, BoundingBox box) {
        this.type = type;
        this.f_73383_ = box;
    }

    /** getBoundingBox */
    public BoundingBox m_73547_() {
        return f_73383_;
    }

    /** postProcess: places the part of the piece that lies in chunkBox. */
    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                   RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);
}
