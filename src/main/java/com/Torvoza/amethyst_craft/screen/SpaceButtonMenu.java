/*
 * Builds a 90-slot menu that pairs a 54-slot item handler with the player's 36 inventory slots and
 * moves stacks between those two groups on a slot transfer. When the menu closes on the server, it
 * passes the handler back to SpaceButtonItem.saveStorage under the owner and storage id. The
 * two-argument constructor builds the client's copy on a fresh empty handler, so only the server
 * copy, which has a real handler and id, has contents to persist.
 */
package com.Torvoza.amethyst_craft.screen;

import com.Torvoza.amethyst_craft.ModMenuTypes;
import com.Torvoza.amethyst_craft.item.SpaceButtonItem;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

public class SpaceButtonMenu extends AbstractContainerMenu {

    /**
     * Menu indices: storage is 0–53 and player slots are 54–89; INV_END is exclusive, so 54 + 36 =
     * 90 covers both the main grid and the hotbar.
     */
    private static final int STORAGE_SIZE = 54;
    private static final int INV_START = STORAGE_SIZE;
    private static final int INV_END = INV_START + 36;

    private final ItemStackHandler handler;
    private final Player owner;
    private final String storageId;

    public SpaceButtonMenu(int windowId,
                           Inventory playerInv,
                           ItemStackHandler handler,
                           String storageId,
                           UUID ownerUuid,
                           Level level) {

        super(ModMenuTypes.SPACE_BUTTON_MENU.get(), windowId);
        this.handler = handler;
        this.storageId = storageId;
        // The owner used for saving is the player held by this inventory.
        this.owner = playerInv.f_35978_;

        int x = 8;
        int y = 18;

        // Storage slots (6 rows of 9)
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                // Row-major index, for example row 2, col 3 gives 3 + 18 = 21; slots step 18 px
                // from (8, 18).
                int index = col + row * 9;
                this.m_38897_(new SlotItemHandler(handler, index, x + col * 18, y + row * 18));
            }
        }

        // The player grid starts below six storage rows plus a 14 px gap: 18 + 108 + 14 = 140.
        int inventoryY = y + 6 * 18 + 14;

        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Adding 9 maps the grid to inventory indices 9–35 and leaves 0–8 for the hotbar
                // row below.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        x + col * 18, inventoryY + row * 18));
            }
        }

        // The hotbar sits 4 px below the three grid rows: 140 + 54 + 4 = 198.
        int hotbarY = inventoryY + 3 * 18 + 4;

        // Hotbar
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, x + col * 18, hotbarY));
        }
    }

    @Override
    public void m_6877_(@NotNull Player player) {
        super.m_6877_(player);

        // The level flag limits saving to the server side, and saving needs both an owner and an
        // id.
        if (!player.m_9236_().f_46443_ && owner != null && storageId != null) {
            // Persist the storage contents when the menu closes on the server
            SpaceButtonItem.saveStorage(owner, storageId, handler);
        }
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        // Returns empty when nothing moves; otherwise it returns a copy of the stack as it was
        // before the move.
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot == null || !slot.m_6657_()) return result;

        ItemStack stack = slot.m_7993_();
        result = stack.m_41777_();

        // Storage stacks go into the player range, searched with the true flag; player stacks go
        // into storage indices 0–53.
        if (index < STORAGE_SIZE) {
            if (!this.m_38903_(stack, INV_START, INV_END, true))
                return ItemStack.f_41583_;
        } else {
            if (!this.m_38903_(stack, 0, STORAGE_SIZE, false))
                return ItemStack.f_41583_;
        }

        // An emptied slot is cleared; a partly moved stack leaves the slot marked as changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        // An unchanged count means nothing fitted, so empty is returned.
        if (stack.m_41613_() == result.m_41613_()) return ItemStack.f_41583_;

        slot.m_142406_(player, stack);
        return result;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        return true;
    }

    // Constructor for client-side menu creation (when receiving from server)
    public SpaceButtonMenu(int windowId, Inventory playerInv) {
        // The client copy gets an empty 54-slot handler so its slot indices and positions match
        // the server's layout.
        this(windowId, playerInv, new ItemStackHandler(STORAGE_SIZE), "client_placeholder",
                playerInv.f_35978_.m_20148_(), playerInv.f_35978_.m_9236_());
    }
}
