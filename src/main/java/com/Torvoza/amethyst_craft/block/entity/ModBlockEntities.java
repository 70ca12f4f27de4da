/*
 * Registers the six block entity types of the amethyst_craft namespace through one
 * DeferredRegister, each pairing a block entity constructor with the single ModBlocks block that
 * may carry it. Each block entity class passes its own entry's get() to its superclass
 * constructor, so BLOCK_ENTITIES must have done its registration before any of them is built.
 */
package com.Torvoza.amethyst_craft.block.entity;

import com.Torvoza.amethyst_craft.block.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    /**
     * The suppliers below run only when this register performs registration; until then the
     * RegistryObject fields hold no value.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "amethyst_craft");

    /**
     * The supplier reads ModBlocks.TIME_TERMINATION only when it runs, so the block has to be
     * registered by then; the string is the path of the type's registry name.
     */
    public static final RegistryObject<BlockEntityType<TimeTerminationBlockEntity>> TIME_TERMINATION_BE =
            BLOCK_ENTITIES.register("time_termination",
                    () -> BlockEntityType.Builder.m_155273_(
                            TimeTerminationBlockEntity::new,
                            ModBlocks.TIME_TERMINATION.get()
                    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ForceCoreBlockEntity>> FORCE_CORE_BE =
            BLOCK_ENTITIES.register("force_core",
                    () -> BlockEntityType.Builder.m_155273_(
                            ForceCoreBlockEntity::new,
                            ModBlocks.FORCE_CORE.get()
                    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<DayNightBlockEntity>> DAY_NIGHT_BE =
            BLOCK_ENTITIES.register("day_night",
                    () -> BlockEntityType.Builder.m_155273_(
                            DayNightBlockEntity::new,
                            ModBlocks.DAY_NIGHT.get()
                    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<WritingDeskBlockEntity>> WRITING_DESK_BE =
            BLOCK_ENTITIES.register("writing_desk",
                    () -> BlockEntityType.Builder.m_155273_(
                            WritingDeskBlockEntity::new,
                            ModBlocks.WRITING_DESK.get()
                    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CavernCoreBlockEntity>> CAVERN_CORE_BE =
            BLOCK_ENTITIES.register("cavern_core",
                    () -> BlockEntityType.Builder.m_155273_(
                            CavernCoreBlockEntity::new,
                            ModBlocks.CAVERN_CORE.get()
                    ).m_58966_(null));

    /**
     * PORTAL_BE is the type PortalBlockEntity passes to its superclass, and its supplier ties it
     * to ModBlocks.PORTAL alone.
     */
    public static final RegistryObject<BlockEntityType<PortalBlockEntity>> PORTAL_BE =
            BLOCK_ENTITIES.register("portal",
                    () -> BlockEntityType.Builder.m_155273_(
                            PortalBlockEntity::new,
                            ModBlocks.PORTAL.get()
                    ).m_58966_(null));
}
