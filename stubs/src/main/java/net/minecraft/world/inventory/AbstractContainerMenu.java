// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, shift-click moves and the carried stack.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final NonNullList<DataSlotView> dataSlots = NonNullList.m_122779_();
    @Nullable
    private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    @Nullable
    private ContainerSynchronizer synchronizer;
    /** What the client was last sent of each slot and data slot. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();

    private record DataSlotView(ContainerData data, int index) {
    }

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) dataSlots.add(new DataSlotView(data, i));
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_6877_(Player player) {
        // Minecraft drops the carried stack when the player is dead or disconnected, and otherwise
        // places it back, dropping what does not fit.
        if (!carried.m_41619_()) {
            player.m_150109_().m_36054_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** setSynchronizer: from now on the client is sent this menu's changes, starting with all of it. */
    public void m_150416_(ContainerSynchronizer synchronizer) {
        // Minecraft sends the whole menu and the carried stack in one initial message; here each
        // slot and data slot goes out as its own change, and the carried stack is never sent.
        this.synchronizer = synchronizer;
        remoteSlots.clear();
        remoteData.clear();
        m_38946_();
    }

    /** broadcastChanges: sends each slot and data slot that differs from what the client was last sent. */
    public void m_38946_() {
        if (synchronizer == null) return;
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (i < remoteSlots.size() && ItemStack.m_41728_(remoteSlots.get(i), now)) continue;
            if (i < remoteSlots.size()) remoteSlots.set(i, now.m_41777_());
            else remoteSlots.add(now.m_41777_());
            synchronizer.sendSlotChange(this, i, now.m_41777_());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int now = dataSlotValue(i);
            if (i < remoteData.size() && remoteData.get(i) == now) continue;
            if (i < remoteData.size()) remoteData.set(i, now);
            else remoteData.add(now);
            synchronizer.sendDataChange(this, i, now);
        }
    }

    /** setData: a data slot's value, as the server sent it. */
    public void m_7511_(int id, int value) {
        DataSlotView v = dataSlots.get(id);
        v.data.m_8050_(v.index, value);
    }

    /** A click in the menu; shift-click moves until the slot is empty or nothing more moves. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Only pickup and shift-click act here and the button is ignored; Minecraft also handles
        // the other click types, right clicks that take half or place one, and swapping a carried
        // stack that differs from the slot's.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
        } else if (type == ClickType.PICKUP && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            ItemStack inSlot = slot.m_7993_();
            if (carried.m_41619_()) {
                if (!inSlot.m_41619_()) {
                    carried = slot.m_6201_(inSlot.m_41613_());
                    slot.m_142406_(player, carried);
                }
            } else if (slot.m_5857_(carried)) {
                if (inSlot.m_41619_()) {
                    int n = Math.min(carried.m_41613_(), slot.m_5866_(carried));
                    slot.m_5852_(carried.m_41620_(n));
                } else if (ItemStack.m_150942_(inSlot, carried)) {
                    int n = Math.min(carried.m_41613_(), slot.m_5866_(carried) - inSlot.m_41613_());
                    if (n > 0) {
                        inSlot.m_41769_(n);
                        carried.m_41774_(n);
                        slot.m_6654_();
                    }
                }
            }
        }
    }

    /** Moves the stack into the slots from start to end (backwards when reverse), merging first. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41753_()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int total = target.m_41613_() + stack.m_41613_();
                    int max = slot.m_5866_(stack);
                    if (total <= max) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < max) {
                        stack.m_41774_(max - target.m_41613_());
                        target.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.m_5866_(stack);
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    public int dataSlotValue(int index) {
        DataSlotView v = dataSlots.get(index);
        return v.data.m_6413_(v.index);
    }
}
