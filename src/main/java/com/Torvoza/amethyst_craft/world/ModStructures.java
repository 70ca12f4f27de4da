/*
 * Declares the boss-room structure type and structure piece type and registers both under the name
 * "boss_room" in their separate registries. Both deferred registers must be attached to the mod
 * event bus for the entries to exist.
 */
package com.Torvoza.amethyst_craft.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModStructures {
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.f_256938_, "amethyst_craft");

    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registries.f_256786_, "amethyst_craft");

    /**
     * A lambda suffices because StructureType's single method supplies the codec; the registry
     * supplier below returns this same instance.
     */
    public static final StructureType<AmethystBossRoomStructure> BOSS_ROOM_TYPE = () -> AmethystBossRoomStructure.CODEC;

    /**
     * The piece type rebuilds a BossRoomPiece from its manager and saved tag, which is how stored
     * pieces are recreated when loaded.
     */
    public static final StructurePieceType BOSS_ROOM_PIECE_TYPE = (manager, tag) -> new BossRoomPiece(manager, tag);

    public static final RegistryObject<StructureType<AmethystBossRoomStructure>> BOSS_ROOM =
            STRUCTURE_TYPES.register("boss_room", () -> BOSS_ROOM_TYPE);

    public static final RegistryObject<StructurePieceType> BOSS_ROOM_PIECE =
            STRUCTURE_PIECES.register("boss_room", () -> BOSS_ROOM_PIECE_TYPE);

    private ModStructures() {}
}
