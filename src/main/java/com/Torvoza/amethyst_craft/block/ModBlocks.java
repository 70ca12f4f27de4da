/*
 * Declares the mod's ten blocks through a single DeferredRegister under the "amethyst_craft"
 * namespace. Each registration supplies a lambda that builds the block with its own property
 * chain; the lambdas run only when BLOCKS is attached to the mod event bus. aimedMirror builds a
 * mirror state from the registered AMETHYST_MIRROR, so it depends on that registration having
 * happened.
 */
package com.Torvoza.amethyst_craft.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "amethyst_craft");

    /**
     * The only entry whose properties start from a copy of an existing block, Blocks.f_50273_,
     * instead of from m_284310_().
     */
    public static final RegistryObject<Block> TIME_TERMINATION =
            BLOCKS.register("time_termination", () ->
                    new TimeTerminationBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50273_)
                    )
            );

    /**
     * The light lambda ignores its state argument, so every state of the block gets the constant
     * 12.
     */
    public static final RegistryObject<Block> FORCE_CORE =
            BLOCKS.register("force_core", () ->
                    new ForceCoreBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60978_(4.0f)
                                    .m_60918_(SoundType.f_56744_)
                                    .m_60955_()
                                    .m_60953_(s -> 12)
                                    .m_60999_()
                    )
            );

    /**
     * Same chain shape as force_core, but with 5.0f, a constant 15 from the lambda, and m_60977_
     * where force_core has m_60999_.
     */
    public static final RegistryObject<Block> DAY_NIGHT =
            BLOCKS.register("day_night", () ->
                    new DayNightBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60978_(5.0f)
                                    .m_60918_(SoundType.f_56744_)
                                    .m_60955_()
                                    .m_60953_(s -> 15)
                                    .m_60977_()
                    )
            );

    /**
     * The writing desk chain has no lambda and no m_60999_ call.
     */
    public static final RegistryObject<Block> WRITING_DESK =
            BLOCKS.register("writing_desk", () ->
                    new WritingDeskBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60978_(3.0f)
                                    .m_60918_(SoundType.f_56736_)
                                    .m_60955_()
                    )
            );
    /**
     * Uses the same m_60955_ and constant-12 lambda as force_core, with 1.5f.
     */
    public static final RegistryObject<Block> PURE_AMETHYST =
            BLOCKS.register("pure_amethyst", () ->
                    new PureAmethystBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60978_(1.5f)
                                    .m_60918_(SoundType.f_154654_)
                                    .m_60955_()
                                    .m_60953_(s -> 12)
                                    .m_60999_()
                    )
            );
    /**
     * The only entry registered as a plain Block with no subclass of its own; it passes a
     * two-float m_60913_.
     */
    public static final RegistryObject<Block> DEEP_AMETHYST =
            BLOCKS.register("deep_amethyst", () ->
                    new Block(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60913_(2.5f, 6.0f)
                                    .m_60918_(SoundType.f_154654_)
                                    .m_60999_()
                    )
            );

    /**
     * The mirror state facing the given direction with AIMED set, the same state a
     * placement produces.
     */
    public static BlockState aimedMirror(Direction face) {
        // AMETHYST_MIRROR is declared below this method, which is fine because the method runs
        // only after the class has finished initializing; get() still needs block registration to
        // be complete. The result differs from the default state in both properties. For example,
        // aimedMirror(Direction.NORTH) changes only AIMED, because the default FACING is already
        // NORTH.
        return AMETHYST_MIRROR.get().m_49966_()
                .m_61124_(AmethystMirrorBlock.FACING, face)
                .m_61124_(AmethystMirrorBlock.AIMED, true);
    }

    /**
     * The block that aimedMirror reads. AmethystMirrorBlock's own placement also sets AIMED to
     * true, so placed mirrors and aimedMirror states agree.
     */
    public static final RegistryObject<Block> AMETHYST_MIRROR =
            BLOCKS.register("amethyst_mirror", () ->
                    new AmethystMirrorBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60913_(2.0f, 8.0f)
                                    .m_60918_(SoundType.f_56744_)
                                    .m_60999_()
                    )
            );
    /**
     * Constant 10 from the lambda. Unlike force_core and pure_amethyst, there is no m_60999_ call.
     */
    public static final RegistryObject<Block> PORTAL =
            BLOCKS.register("portal", () ->
                    new PortalBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60913_(3.0f, 6.0f)
                                    .m_60918_(SoundType.f_56744_)
                                    .m_60955_()
                                    .m_60953_(s -> 10)
                    )
            );

    /**
     * Shares m_60910_ and m_60955_ with crystal_cluster, but passes -1.0f and 3600000.0f to
     * m_60913_.
     */
    public static final RegistryObject<Block> CAVERN_CORE =
            BLOCKS.register("cavern_core", () ->
                    new CavernCoreBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60913_(-1.0f, 3600000.0f)
                                    .m_60918_(SoundType.f_56742_)
                                    .m_60910_()
                                    .m_60955_()
                    )
            );

    /**
     * With a value of 0.05f, the same m_60910_ and m_60955_ pair as cavern_core, and no lambda.
     */
    public static final RegistryObject<Block> CRYSTAL_CLUSTER =
            BLOCKS.register("crystal_cluster", () ->
                    new CrystalClusterBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60978_(0.05f)
                                    .m_60918_(SoundType.f_154654_)
                                    .m_60910_()
                                    .m_60955_()
                    )
            );
}
