// Stand-in for Minecraft's StructurePieceSerializationContext: what a saved piece is rebuilt with.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** f_226956_ is the structure template manager. */
public record StructurePieceSerializationContext(StructureTemplateManager f_226956_) {
}
