/*
 * Runs a timed writing desk: a four-slot item handler holds pen, book, ink and result, and
 * serverTick advances progress while canCraft holds, calling craftItem once progress reaches
 * MAX_PROGRESS. craftItem puts a copy of the book stack in the result slot, replaces the ink slot
 * with a single Items.f_42590_ and may spawn an experience orb. The menu from m_7208_ is built on
 * this entity, getData returns dataAccess, and getCapability offers the same handler as the
 * item-handler capability.
 */
package com.Torvoza.amethyst_craft.block.entity;

import com.Torvoza.amethyst_craft.item.ModItems;
import com.Torvoza.amethyst_craft.screen.WritingDeskMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WritingDeskBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Indices into the handler of size 4, shared by isItemValid, canCraft and craftItem, so they
     * must stay within 0 to 3.
     */
    public static final int SLOT_PEN       = 0;
    public static final int SLOT_BOOK      = 1;
    public static final int SLOT_INK       = 2;
    public static final int SLOT_RESULT    = 3;

    /**
     * Counted in serverTick calls, so a craft needs 200 consecutive calls in which canCraft holds.
     */
    public static final int MAX_PROGRESS = 200;

    /**
     * Experience value of the orb craftItem spawns when its random check passes.
     */
    public static final int EXPERIENCE_REWARD = 2;

    // ==========================================
    // 修改此处的物品注册变数来调整配方所需材料
    // ==========================================
    public static Item getPenItem() {
        return ModItems.MYSTIC_PEN.get();
    }

    /**
     * Only isItemValid uses this, for the book slot; canCraft instead accepts any
     * EnchantedBookItem with at least one entry, so changing this alone does not change what can
     * be crafted.
     */
    public static Item getBookItem() {
        return Items.f_42690_; // 对应任意附魔书
    }

    public static Item getInkItem() {
        return ModItems.INK_WATER.get();
    }
    // ==========================================

    private final ItemStackHandler itemHandler = new ItemStackHandler(4) {
        @Override
        protected void onContentsChanged(int slot) {
            // Each content change the handler reports calls m_6596_, including the setStackInSlot
            // calls in craftItem.
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return switch (slot) {
                case SLOT_PEN -> stack.m_150930_(getPenItem());
                case SLOT_BOOK -> stack.m_150930_(getBookItem());
                case SLOT_INK -> stack.m_150930_(getInkItem());
                // Nothing can be inserted into the result slot through the handler, so craftItem
                // is what fills it.
                case SLOT_RESULT -> false;
                default -> false;
            };
        }

        @Override
        public int getSlotLimit(int slot) {
            // The result slot holds at most one item, while the other slots keep the handler's
            // default limit.
            return slot == SLOT_RESULT ? 1 : super.getSlotLimit(slot);
        }
    };

    private final LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.of(() -> itemHandler);

    private int progress = 0;

    /**
     * Index 0 mirrors progress both ways, index 1 reads MAX_PROGRESS and ignores writes, any other
     * index reads 0; m_6499_ returns 2 to match those two indices.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> MAX_PROGRESS;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {
                progress = value;
            }
        }

        @Override
        public int m_6499_() {
            return 2;
        }
    };

    public WritingDeskBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.WRITING_DESK_BE.get(), pPos, pBlockState);
    }

    // **********
    // * 核心逻辑 *
    // **********
    public static void serverTick(Level pLevel, BlockPos pPos, BlockState pState, WritingDeskBlockEntity pEntity) {
        // The method returns at once whenever f_46443_ is true.
        if (pLevel.f_46443_) return;

        // Example: with valid inputs progress goes 1, 2, up to 200, where craftItem runs and sets
        // it back to 0. If canCraft fails partway, say at 150, progress drops to 0 on the next
        // call and the work is lost. m_155232_ runs on each progressing call but only once on a
        // reset, not on every idle call.
        if (canCraft(pEntity)) {
            pEntity.progress++;
            if (pEntity.progress >= MAX_PROGRESS) {
                craftItem(pLevel, pPos, pEntity);
            }
            m_155232_(pLevel, pPos, pState);
        } else {
            if (pEntity.progress > 0) {
                pEntity.progress = 0;
                m_155232_(pLevel, pPos, pState);
            }
        }
    }

    private static boolean canCraft(WritingDeskBlockEntity pEntity) {
        ItemStack penStack = pEntity.itemHandler.getStackInSlot(SLOT_PEN);
        ItemStack bookStack = pEntity.itemHandler.getStackInSlot(SLOT_BOOK);
        ItemStack inkStack = pEntity.itemHandler.getStackInSlot(SLOT_INK);
        ItemStack resultStack = pEntity.itemHandler.getStackInSlot(SLOT_RESULT);

        // The result slot must be empty, so a finished book has to be taken out before the next
        // craft can start.
        if (resultStack.m_41613_() != 0) {
            return false;
        }

        if (!penStack.m_150930_(getPenItem())) {
            return false;
        }

        if (!inkStack.m_150930_(getInkItem())) {
            return false;
        }

        if (!(bookStack.m_41720_() instanceof EnchantedBookItem)) {
            return false;
        }

        // A book whose m_41163_ list is empty fails even though it is an EnchantedBookItem.
        return EnchantedBookItem.m_41163_(bookStack).size() > 0;
    }

    private static void craftItem(Level pLevel, BlockPos pPos, WritingDeskBlockEntity pEntity) {
        ItemStack bookStack = pEntity.itemHandler.getStackInSlot(SLOT_BOOK);
        ItemStack finalBook = bookStack.m_41777_();

        pEntity.itemHandler.setStackInSlot(SLOT_RESULT, finalBook);

        // The ink slot is overwritten rather than shrunk, so it holds a single Items.f_42590_
        // whatever its count was, and canCraft fails until it holds ink again.
        pEntity.itemHandler.setStackInSlot(SLOT_INK, new ItemStack(Items.f_42590_));

        pEntity.progress = 0;

        pLevel.m_5594_(null, pPos, SoundEvents.f_11887_, SoundSource.BLOCKS, 0.6f, 1.0f);

        // The orb spawns only when m_188501_ returns below 0.4f, centred on the block and 1.1
        // above its base.
        if (pLevel.f_46441_.m_188501_() < 0.4f) {
            ExperienceOrb orb = new ExperienceOrb(
                    pLevel,
                    pPos.m_123341_() + 0.5,
                    pPos.m_123342_() + 1.1,
                    pPos.m_123343_() + 0.5,
                    EXPERIENCE_REWARD
            );
            pLevel.m_7967_(orb);
        }
    }

    // **************************
    // * MenuProvider 接口实现 *
    // **************************
    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.amethyst_craft.writing_desk");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
        // Each call builds a new WritingDeskMenu around this same entity and its single handler.
        return new WritingDeskMenu(pContainerId, pPlayerInventory, this);
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }

    public ContainerData getData() {
        return dataAccess;
    }

    @Override
    public void m_142466_(@NotNull CompoundTag pTag) {
        super.m_142466_(pTag);
        // Inventory and Progress are the keys m_183515_ writes, so the two methods have to change
        // together.
        itemHandler.deserializeNBT(pTag.m_128469_("Inventory"));
        progress = pTag.m_128451_("Progress");
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag pTag) {
        super.m_183515_(pTag);
        pTag.m_128365_("Inventory", itemHandler.serializeNBT());
        pTag.m_128405_("Progress", progress);
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same handler is returned for any side, since side is not checked here; other
        // capabilities go to the superclass.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return lazyItemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating lazyItemHandler here means holders of it stop reaching the handler once the
        // capabilities are invalidated.
        lazyItemHandler.invalidate();
    }
}
