/*
 * Builds the writing desk menu from four desk slots, the player's 27 main and 9 hotbar slots, and
 * two data values for crafting progress. The server constructor takes the item handler and data
 * from WritingDeskBlockEntity and binds the menu to the desk's level and position, which the
 * validity check tests against the writing desk block. The client constructor builds the same
 * layout on an empty handler with a fresh two-value data holder. The screen reads progress through
 * getProgress and getMaxProgress.
 */
package com.Torvoza.amethyst_craft.screen;

import com.Torvoza.amethyst_craft.ModMenuTypes;
import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.WritingDeskBlockEntity;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

public class WritingDeskMenu extends AbstractContainerMenu {
    /**
     * Desk slots are menu indices 0–3 and player slots follow at 4–39; INV_END is exclusive.
     */
    private static final int BLOCK_SLOTS = 4;
    private static final int INV_START = BLOCK_SLOTS;
    private static final int INV_END = INV_START + 36;

    private final ContainerData data;
    /** Where the desk stands; the client's copy has none and is always valid. */
    private ContainerLevelAccess access = ContainerLevelAccess.f_39287_;

    public WritingDeskMenu(int windowId, Inventory playerInv) {
        this(windowId, playerInv, null, null);
    }

    public WritingDeskMenu(int windowId, Inventory playerInv, WritingDeskBlockEntity be) {
        this(windowId, playerInv,
                be.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(new ItemStackHandler(BLOCK_SLOTS)),
                be.getData());
        // This is set after delegation, so only this path binds the menu to a real position.
        this.access = ContainerLevelAccess.m_39289_(be.m_58904_(), be.m_58899_());
    }

    private WritingDeskMenu(int windowId, Inventory playerInv, IItemHandler handler, ContainerData blockData) {
        super(ModMenuTypes.WRITING_DESK_MENU.get(), windowId);

        // Index 0 holds progress and index 1 holds max progress, matching the getters below.
        this.data = blockData != null ? blockData : new SimpleContainerData(2);

        if (handler != null) {
            // Desk slot 3 at (139, 52) lies inside the frame that WritingDeskScreen marks at
            // offset (134, 47).
            this.m_38897_(new BlockSlot(handler, 0, 33, 52));
            this.m_38897_(new BlockSlot(handler, 1, 79, 19));
            this.m_38897_(new BlockSlot(handler, 2, 79, 85));
            this.m_38897_(new BlockSlot(handler, 3, 139, 52));
        } else {
            // An empty handler keeps client slot indices and positions identical to the server's.
            ItemStackHandler dummyHandler = new ItemStackHandler(BLOCK_SLOTS);
            this.m_38897_(new SlotItemHandler(dummyHandler, 0, 33, 52));
            this.m_38897_(new SlotItemHandler(dummyHandler, 1, 79, 19));
            this.m_38897_(new SlotItemHandler(dummyHandler, 2, 79, 85));
            this.m_38897_(new SlotItemHandler(dummyHandler, 3, 139, 52));
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main grid starts at y 131, and the hotbar below it sits at 131 + 3 × 18 =
                // 185.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 9 + col * 18, 131 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, 9 + col * 18, 185));
        }

        // Registers the two values with the menu so the getters read the shared progress.
        this.m_38884_(this.data);
    }

    public int getProgress() {
        return this.data.m_6413_(0);
    }

    public int getMaxProgress() {
        return this.data.m_6413_(1);
    }

    public boolean isCrafting() {
        // Any positive progress counts as crafting; zero means idle.
        return getProgress() > 0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot == null || !slot.m_6657_()) {
            return result;
        }

        ItemStack stack = slot.m_7993_();
        result = stack.m_41777_();

        // Stacks in desk slots move to the player range, searched with the true flag.
        if (index < BLOCK_SLOTS) {
            if (!this.m_38903_(stack, INV_START, INV_END, true)) {
                return ItemStack.f_41583_;
            }
        } else {
            int targetSlot = -1;
            // The pen, book and ink checks run in that order, and the first match picks the target
            // slot.
            if (stack.m_150930_(WritingDeskBlockEntity.getPenItem())) targetSlot = WritingDeskBlockEntity.SLOT_PEN;
            else if (stack.m_150930_(WritingDeskBlockEntity.getBookItem())) targetSlot = WritingDeskBlockEntity.SLOT_BOOK;
            else if (stack.m_150930_(WritingDeskBlockEntity.getInkItem())) targetSlot = WritingDeskBlockEntity.SLOT_INK;

            // Prefer the dedicated input slot for recognised items
            if (targetSlot >= 0 && this.m_38903_(stack, targetSlot, targetSlot + 1, false)) {
                return result;
            }

            // The end bound is exclusive, so this fallback fills only desk indices 0–2 and never
            // slot 3.
            if (!this.m_38903_(stack, 0, BLOCK_SLOTS - 1, false)) {
                return ItemStack.f_41583_;
            }
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // An unchanged count means nothing moved, so empty is returned.
        if (stack.m_41613_() == result.m_41613_()) {
            return ItemStack.f_41583_;
        }

        slot.m_142406_(player, stack);
        return result;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Tests the player against the writing desk block at the position bound by the server
        // constructor.
        return m_38889_(this.access, player, ModBlocks.WRITING_DESK.get());
    }

    private static class BlockSlot extends SlotItemHandler {
        BlockSlot(IItemHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
        }
    }
}
