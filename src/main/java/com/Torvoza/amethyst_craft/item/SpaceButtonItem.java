/*
 * Gives each player a 54-slot item storage kept in their persistent data and opens it through
 * SpaceButtonMenu when the item is used. m_7203_ builds a storage id from the user's UUID and the
 * stack's sanitised name via getOrCreateId, loads a copy of that storage with getOrCreateStorage,
 * and passes the copy and the id to the menu. Storages live as compounds under STORAGE_ROOT, one
 * per id; only saveStorage writes a handler's contents back.
 */
package com.Torvoza.amethyst_craft.item;

import com.Torvoza.amethyst_craft.screen.SpaceButtonMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

public class SpaceButtonItem extends Item {

    public static final String NBT_ID = "SpaceButtonId";
    public static final String STORAGE_ROOT = "amethyst_craft:space_buttons";
    /**
     * Slot count used both for fresh storages and for every handler deserialized from them.
     */
    public static final int SIZE = 54;

    public SpaceButtonItem() {
        super(new Properties()
                .m_41487_(1)
                .m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player player,
                                                           @NotNull InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(held, true);
        }

        // getOrCreateId may rewrite the stack's tag before the storage is looked up by the
        // resulting id.
        String id = getOrCreateId(held, player);
        ItemStackHandler handler = getOrCreateStorage(player, id);

        ServerPlayer sp = (ServerPlayer) player;
        // The menu gets the same handler object, the id, and the opener's UUID and level.
        sp.m_5893_(new SimpleMenuProvider(
                (windowId, inv, p) ->
                        new SpaceButtonMenu(windowId, inv, handler, id, p.m_20148_(), sp.m_9236_()),
                Component.m_237115_("container.amethyst_craft.space_button")
        ));

        return InteractionResultHolder.m_19092_(held, false);
    }

    // 儲存 ID 由玩家 UUID 與物品名稱組成，改名後對應到另一份儲存
    public static String getOrCreateId(ItemStack stack, Player player) {
        // The name is sanitised first, so "My Bag!" gives "<uuid>_item_My_Bag_". The stored id is
        // overwritten whenever it differs, so another player using the same stack rewrites it to
        // their own id.
        CompoundTag tag = stack.m_41784_();
        String currentName = sanitize(stack.m_41786_().getString());
        String expectedId = player.m_20148_().toString() + "_item_" + currentName;
        String storedId = tag.m_128461_(NBT_ID);
        if (storedId.isEmpty() || !expectedId.equals(storedId)) {
            storedId = expectedId;
            tag.m_128359_(NBT_ID, expectedId);
        }
        return storedId;
    }

    /**
     * A missing id is first stored as an empty 54-slot handler, so the id exists in persistent
     * data from the first open. The result is always a new handler read from that compound, so
     * edits to it stay out of persistent data until saveStorage runs.
     */
    public static ItemStackHandler getOrCreateStorage(Player player, String id) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag root = persistent.m_128469_(STORAGE_ROOT);
        if (!root.m_128441_(id)) {
            ItemStackHandler fresh = new ItemStackHandler(SIZE);
            root.m_128365_(id, fresh.serializeNBT());
            // Putting root back under STORAGE_ROOT covers the case where it was not yet stored
            // there.
            persistent.m_128365_(STORAGE_ROOT, root);
        }
        ItemStackHandler handler = new ItemStackHandler(SIZE);
        handler.deserializeNBT(root.m_128469_(id));
        return handler;
    }

    /**
     * Replaces the compound for id with the handler's current contents, and puts root back for the
     * same reason as getOrCreateStorage.
     */
    public static void saveStorage(Player player, String id, ItemStackHandler handler) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag root = persistent.m_128469_(STORAGE_ROOT);
        root.m_128365_(id, handler.serializeNBT());
        persistent.m_128365_(STORAGE_ROOT, root);
    }

    /**
     * Any character other than ASCII letters, digits or underscore (the default meaning of \w),
     * CJK ideographs U+4E00–U+9FFF, '-' or '.' becomes '_'. The result is cut to 48 characters,
     * and since replacement keeps the length, only an empty name ends up as "unnamed".
     */
    private static String sanitize(String s) {
        String cleaned = s.replaceAll("[^\\w\\u4e00-\\u9fff\\-_.]", "_");
        if (cleaned.length() > 48) cleaned = cleaned.substring(0, 48);
        if (cleaned.isEmpty()) cleaned = "unnamed";
        return cleaned;
    }
}
