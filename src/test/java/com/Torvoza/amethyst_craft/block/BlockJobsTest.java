/*
 * Builds small scenes with the TestHost helpers and checks what the mod's blocks do: the mirror's
 * placed facing and how it rotates, the writing desk's menu, progress, saving and output, the
 * time-termination block speeding up its neighbours, the force core moving entities, the crystal
 * cluster's damage and lifetime, and face hiding between amethyst blocks. Each test works at its
 * own coordinates in the level returned by level(). Time only passes through host().tick, so every
 * progress figure below is a count of those ticks.
 */
package com.Torvoza.amethyst_craft.block;

import static com.Torvoza.amethyst_craft.TestHost.floor;
import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.level;
import static com.Torvoza.amethyst_craft.TestHost.player;
import static com.Torvoza.amethyst_craft.TestHost.spawn;
import static com.Torvoza.amethyst_craft.TestHost.useOnTop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.block.entity.WritingDeskBlockEntity;
import com.Torvoza.amethyst_craft.entity.ModEntities;
import com.Torvoza.amethyst_craft.item.ModItems;
import com.Torvoza.amethyst_craft.screen.WritingDeskMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandlerModifiable;

class BlockJobsTest {
    /**
     * Returns a new Items.f_42690_ stack with sharpness level 2 stored on it on each call, so a
     * test can compare the desk's output against a fresh copy with ItemStack.m_150942_.
     */
    private static ItemStack enchantedBook() {
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantedBookItem.addStored(book, "minecraft:sharpness", 2);
        return book;
    }

    @Test
    void mirrorFacesItsPlacerAndRotatesFacingOnly() {
        floor(0, 64, 0, 4);
        ServerPlayer p = player("placer", 0.5, 64, 3.5);
        useOnTop(p, new BlockPos(0, 64, 0), new ItemStack(ModItems.AMETHYST_MIRROR.get()));
        BlockState s = level().m_8055_(new BlockPos(0, 64, 0));
        assertEquals(Direction.SOUTH, s.m_61143_(AmethystMirrorBlock.FACING));
        assertTrue(s.m_61143_(AmethystMirrorBlock.AIMED));
        BlockState turned = s.m_60717_(Rotation.CLOCKWISE_90);
        assertEquals(Direction.WEST, turned.m_61143_(AmethystMirrorBlock.FACING));
        assertTrue(turned.m_61143_(AmethystMirrorBlock.AIMED));
        assertEquals(Direction.NORTH, s.m_60715_(Mirror.LEFT_RIGHT).m_61143_(AmethystMirrorBlock.FACING));
    }

    @Test
    void writingDeskCopiesTheBookThroughItsMenu() {
        floor(20, 64, 0, 3);
        BlockPos pos = new BlockPos(20, 64, 0);
        level().m_46597_(pos, ModBlocks.WRITING_DESK.get().m_49966_());
        ServerPlayer p = player("scribe", 21.5, 64, 1.5);
        // Inventory slots 9 to 11 hold pen, book and ink, in the order the quick-moves below send
        // them into desk slots 0 to 2.
        p.m_150109_().f_35974_.set(9, new ItemStack(ModItems.MYSTIC_PEN.get()));
        p.m_150109_().f_35974_.set(10, enchantedBook());
        p.m_150109_().f_35974_.set(11, new ItemStack(ModItems.INK_WATER.get()));
        useOnTop(p, pos.m_7494_(), ItemStack.f_41583_);
        // Using the desk with an empty stack must open a WritingDeskMenu as the player's open
        // container.
        WritingDeskMenu menu = assertInstanceOf(WritingDeskMenu.class, p.f_36096_);
        // Player main slots 9.. sit after the desk's four slots and start at menu index 4.
        for (int slot = 4; slot < 7; slot++) menu.m_150399_(slot, 0, ClickType.QUICK_MOVE, p);
        WritingDeskBlockEntity desk = (WritingDeskBlockEntity) level().m_7702_(pos);
        IItemHandlerModifiable items = (IItemHandlerModifiable) desk.getItemHandler();
        assertSame(ModItems.MYSTIC_PEN.get(), items.getStackInSlot(0).m_41720_());
        assertSame(Items.f_42690_, items.getStackInSlot(1).m_41720_());
        assertSame(ModItems.INK_WATER.get(), items.getStackInSlot(2).m_41720_());

        // Progress rises by one per tick. After 199 ticks nothing is in output slot 3 yet, and the
        // menu's data slot 0 mirrors the same 199. Saving to a tag and loading it into a fresh
        // entity must keep both the progress and the inputs.
        host().tick(199);
        assertTrue(items.getStackInSlot(3).m_41619_());
        assertEquals(199, menu.dataSlotValue(0));
        CompoundTag saved = desk.m_187482_();
        WritingDeskBlockEntity reloaded = new WritingDeskBlockEntity(pos, desk.m_58900_());
        reloaded.m_142466_(saved);
        assertEquals(199, reloaded.getData().m_6413_(0));
        assertSame(ModItems.INK_WATER.get(), reloaded.getItemHandler().getStackInSlot(2).m_41720_());

        // The 200th tick finishes the copy. Slot 3 then matches a fresh enchantedBook(), and the
        // ink slot holds Items.f_42590_ in place of INK_WATER.
        host().tick(1);
        assertTrue(ItemStack.m_150942_(enchantedBook(), items.getStackInSlot(3)));
        assertSame(Items.f_42590_, items.getStackInSlot(2).m_41720_());

        // Walking off closes the menu, as does the desk being broken.
        p.m_6034_(30.5, 64, 1.5);
        host().tick(1);
        // Closing shows as the open container going back to the player's own f_36095_.
        assertSame(p.f_36095_, p.f_36096_);
        p.m_6034_(21.5, 64, 1.5);
        useOnTop(p, pos.m_7494_(), ItemStack.f_41583_);
        assertInstanceOf(WritingDeskMenu.class, p.f_36096_);
        level().m_46597_(pos, Blocks.f_50016_.m_49966_());
        host().tick(1);
        assertSame(p.f_36095_, p.f_36096_);
    }

    @Test
    void deskWithoutEnchantmentOrMissingInputMakesNoProgress() {
        BlockPos pos = new BlockPos(30, 64, 0);
        level().m_46597_(pos, ModBlocks.WRITING_DESK.get().m_49966_());
        WritingDeskBlockEntity desk = (WritingDeskBlockEntity) level().m_7702_(pos);
        IItemHandlerModifiable items = (IItemHandlerModifiable) desk.getItemHandler();
        items.setStackInSlot(0, new ItemStack(ModItems.MYSTIC_PEN.get()));
        items.setStackInSlot(1, new ItemStack(Items.f_42690_));
        items.setStackInSlot(2, new ItemStack(ModItems.INK_WATER.get()));
        host().tick(5);
        assertEquals(0, desk.getData().m_6413_(0));
        items.setStackInSlot(1, enchantedBook());
        host().tick(5);
        assertEquals(5, desk.getData().m_6413_(0));
        items.setStackInSlot(0, ItemStack.f_41583_);
        host().tick(1);
        assertEquals(0, desk.getData().m_6413_(0));
    }

    @Test
    void timeTerminationSpeedsUpBlockEntitiesAndMobsButNotPlayers() {
        floor(100, 64, 100, 6);
        level().m_46597_(new BlockPos(100, 64, 100), ModBlocks.TIME_TERMINATION.get().m_49966_());
        BlockPos deskPos = new BlockPos(104, 64, 100);
        level().m_46597_(deskPos, ModBlocks.WRITING_DESK.get().m_49966_());
        IItemHandlerModifiable items = (IItemHandlerModifiable) ((WritingDeskBlockEntity) level().m_7702_(deskPos)).getItemHandler();
        items.setStackInSlot(0, new ItemStack(ModItems.MYSTIC_PEN.get()));
        items.setStackInSlot(1, enchantedBook());
        items.setStackInSlot(2, new ItemStack(ModItems.INK_WATER.get()));
        Zombie zombie = spawn(EntityType.f_20501_, 102.5, 64, 102.5);
        ServerPlayer p = player("bystander", 98.5, 64, 98.5);
        // A leaf that decays on its first random tick: the later extra ticks see the air it left.
        int[] decays = {0};
        Block leaf = new Block(BlockBehaviour.Properties.m_284310_().m_60977_()) {
            @Override
            public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
                decays[0]++;
                level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            }
        };
        level().m_46597_(new BlockPos(96, 66, 100), leaf.m_49966_());
        // Tick counts are read before ticking, because the entities have already lived some ticks
        // since they were spawned.
        int zombieTicks = zombie.f_19797_;
        int playerTicks = p.f_19797_;
        host().tick(2);
        WritingDeskBlockEntity desk = (WritingDeskBlockEntity) level().m_7702_(deskPos);
        assertEquals(2 * (1 + 8), desk.getData().m_6413_(0));
        assertEquals(2 * (1 + 16), zombie.f_19797_ - zombieTicks);
        assertEquals(2, p.f_19797_ - playerTicks);
        // Extra random ticks reach the leaf's position, but it decays only once, because after the
        // first one the position holds air.
        assertEquals(1, decays[0]);
    }

    @Test
    void forceCorePushesMobsPullsItemsAndSparesPlayersAndTheBoss() {
        floor(200, 64, 200, 8);
        level().m_46597_(new BlockPos(200, 70, 200), ModBlocks.FORCE_CORE.get().m_49966_());
        Zombie zombie = spawn(EntityType.f_20501_, 205.5, 64, 200.5);
        ItemEntity item = new ItemEntity(level(), 195.5, 64, 200.5, new ItemStack(Items.f_151049_));
        level().m_7967_(item);
        ServerPlayer p = player("anchored", 200.5, 64, 205.5);
        Entity boss = spawn(ModEntities.MIRROR_BOSS.get(), 200.5, 64, 195.5);
        host().tick(1);
        assertTrue(zombie.m_20185_() > 205.5);
        assertTrue(item.m_20185_() > 195.5);
        assertEquals(205.5, p.m_20189_(), 1e-9);
        assertEquals(195.5, boss.m_20189_(), 1e-9);
    }

    @Test
    void crystalClusterVanishesAfterItsLifeAndHurtsWhatIsInside() {
        floor(400, 64, 400, 3);
        BlockPos pos = new BlockPos(400, 64, 400);
        BlockPos replaced = new BlockPos(402, 64, 400);
        level().m_46597_(pos, ModBlocks.CRYSTAL_CLUSTER.get().m_49966_());
        level().m_46597_(replaced, ModBlocks.CRYSTAL_CLUSTER.get().m_49966_());
        Zombie zombie = spawn(EntityType.f_20501_, 400.5, 64, 400.5);
        float health = zombie.m_21223_();
        host().tick(1);
        assertEquals(health - 1.0F, zombie.m_21223_());
        // The second cluster is swapped for Blocks.f_50069_ before its time runs out, so its
        // expiry must leave that block alone.
        level().m_46597_(replaced, Blocks.f_50069_.m_49966_());
        // After 1 + 98 = 99 ticks the cluster is still there. On tick 100 its position turns to a
        // state passing m_60795_.
        host().tick(98);
        assertTrue(level().m_8055_(pos).m_60713_(ModBlocks.CRYSTAL_CLUSTER.get()));
        host().tick(1);
        assertTrue(level().m_8055_(pos).m_60795_());
        assertTrue(level().m_8055_(replaced).m_60713_(Blocks.f_50069_));
    }

    @Test
    void pureAmethystHidesOnlyFacesSharedWithItself() {
        BlockState pure = ModBlocks.PURE_AMETHYST.get().m_49966_();
        assertTrue(pure.m_60719_(pure, Direction.EAST));
        assertFalse(pure.m_60719_(Blocks.f_50069_.m_49966_(), Direction.EAST));
        assertFalse(ModBlocks.DEEP_AMETHYST.get().m_49966_().m_60719_(ModBlocks.DEEP_AMETHYST.get().m_49966_(), Direction.UP));
    }
}
