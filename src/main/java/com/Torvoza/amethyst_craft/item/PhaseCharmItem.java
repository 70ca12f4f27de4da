/*
 * Implements a charm that stores one anchor position and its dimension in the stack's tag and
 * swaps the player with it. Using it while m_6144_() holds records the player's position as the
 * anchor; otherwise the player is moved to the anchor and the spot they left becomes the next
 * anchor. m_7203_ does the branching and exits early when level.f_46443_ is set, so recordAnchor
 * and teleportToAnchor run only when it is false. getAnchor and setAnchor are public and static,
 * so PortalBlockItem reads the same keys. Each teleport damages the stack by one, sets a cooldown,
 * plays two sounds, records a time in LAST_TELEPORT_TIME and awards the teleport_first
 * advancement.
 */
package com.Torvoza.amethyst_craft.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PhaseCharmItem extends Item {

    /**
     * Shared by every charm and keyed by player UUID; each teleport overwrites the entry with the
     * level's m_46467_() value, and nothing in this class removes or reads entries.
     */
    public static final Map<UUID, Long> LAST_TELEPORT_TIME = new HashMap<>();

    /**
     * The anchor is stored as three int entries plus a boolean flag; getAnchor needs the flag to
     * be true and X to be present before it reads Y and Z.
     */
    private static final String TAG_ANCHOR_X = "amethyst_craft:anchor_x";
    private static final String TAG_ANCHOR_Y = "amethyst_craft:anchor_y";
    private static final String TAG_ANCHOR_Z = "amethyst_craft:anchor_z";
    private static final String TAG_HAS_ANCHOR = "amethyst_craft:has_anchor";
    /**
     * The dimension the anchor lies in. An anchor without one lies in the dimension of whoever
     * uses the charm.
     */
    private static final String TAG_ANCHOR_DIM = "amethyst_craft:anchor_dim";
    /**
     * Passed to m_41524_ after each teleport; while the m_41519_ check in m_7203_ holds, use
     * returns without moving the player.
     */
    private static final int COOLDOWN_TICKS = 2;

    public PhaseCharmItem(Properties properties) {
        super(properties);
    }

    /**
     * The order of checks matters: the m_6144_() branch comes before the anchor test, so a charm
     * with no anchor can still set one, and the cooldown test comes after both, so it never blocks
     * setting an anchor. Every path returns the same stack, with true only on the f_46443_ path.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }
        if (player.m_6144_()) {
            recordAnchor(stack, player);
            player.m_5661_(Component.m_237115_("message.amethyst_craft.anchor_set"), true);
            return InteractionResultHolder.m_19092_(stack, false);
        }
        // Without an anchor only a status message is shown, and the stack takes no damage and gets
        // no cooldown.
        if (!hasAnchor(stack)) {
            player.m_5661_(Component.m_237115_("message.amethyst_craft.no_anchor"), true);
            return InteractionResultHolder.m_19092_(stack, false);
        }
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19092_(stack, false);
        }
        // The cast depends on this point being reached only when level.f_46443_ is false.
        teleportToAnchor(stack, (ServerPlayer) player, hand);
        return InteractionResultHolder.m_19092_(stack, false);
    }

    /**
     * Unlike setAnchor, this also writes the dimension as the level key's location in text form,
     * so an anchor set here can be followed across dimensions.
     */
    private void recordAnchor(ItemStack stack, Player player) {
        setAnchor(stack, player.m_20183_());
        stack.m_41784_().m_128359_(TAG_ANCHOR_DIM, player.m_9236_().m_46472_().m_135782_().toString());
    }

    private boolean hasAnchor(ItemStack stack) {
        return getAnchor(stack) != null;
    }

    /**
     * Returns null when the stack has no tag, the flag is false or X is missing; Y and Z have no
     * check of their own.
     */
    @Nullable
    public static BlockPos getAnchor(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128471_(TAG_HAS_ANCHOR)) return null;
        if (!tag.m_128441_(TAG_ANCHOR_X)) return null;
        return new BlockPos(
                tag.m_128451_(TAG_ANCHOR_X),
                tag.m_128451_(TAG_ANCHOR_Y),
                tag.m_128451_(TAG_ANCHOR_Z)
        );
    }

    /**
     * Writes the position and the flag but leaves TAG_ANCHOR_DIM untouched, so an anchor set only
     * through here keeps any older dimension string; with none, teleportToAnchor stays in the
     * user's dimension.
     */
    public static void setAnchor(ItemStack stack, BlockPos pos) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TAG_ANCHOR_X, pos.m_123341_());
        tag.m_128405_(TAG_ANCHOR_Y, pos.m_123342_());
        tag.m_128405_(TAG_ANCHOR_Z, pos.m_123343_());
        tag.m_128379_(TAG_HAS_ANCHOR, true);
    }

    private void teleportToAnchor(ItemStack stack, ServerPlayer player, InteractionHand hand) {
        BlockPos oldAnchor = getAnchor(stack);
        if (oldAnchor == null) return;
        // Captured before moving, since afterwards they would return the destination.
        BlockPos currentPos = player.m_20183_();
        ServerLevel currentLevel = (ServerLevel) player.m_9236_();
        String dim = stack.m_41784_().m_128461_(TAG_ANCHOR_DIM);
        // An empty dimension string gives no target level; when anchorLevel is null or equals
        // currentLevel the move uses m_6021_ inside the current level, otherwise m_8999_ carries
        // over the player's rotation.
        ServerLevel anchorLevel = dim.isEmpty() ? null
                : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dim)));
        if (anchorLevel != null && anchorLevel != currentLevel) {
            // Adding 0.5 to X and Z puts the player at the block centre: anchor (10, 64, -3)
            // becomes (10.5, 64.0, -2.5).
            player.m_8999_(anchorLevel, oldAnchor.m_123341_() + 0.5, oldAnchor.m_123342_(), oldAnchor.m_123343_() + 0.5,
                    player.m_146908_(), player.m_146909_());
        } else {
            player.m_6021_(oldAnchor.m_123341_() + 0.5, oldAnchor.m_123342_(), oldAnchor.m_123343_() + 0.5);
        }
        player.f_19789_ = 0.0f;
        // The slot comes from the hand, so the callback passed to m_41622_ gets the slot the charm
        // was used from.
        EquipmentSlot slot = (hand == InteractionHand.MAIN_HAND) ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        stack.m_41622_(1, player, p -> p.m_21166_(slot));
        // 傳送後，原位置成為新的錨點
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TAG_ANCHOR_X, currentPos.m_123341_());
        tag.m_128405_(TAG_ANCHOR_Y, currentPos.m_123342_());
        tag.m_128405_(TAG_ANCHOR_Z, currentPos.m_123343_());
        tag.m_128379_(TAG_HAS_ANCHOR, true);
        // The dimension is currentLevel's, captured before the move, so uses alternate: standing
        // at B with anchor A, one use lands at A and stores B, and the next use returns to B and
        // stores A.
        tag.m_128359_(TAG_ANCHOR_DIM, currentLevel.m_46472_().m_135782_().toString());
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        // player.m_9236_() is read again after the move, whereas currentLevel was captured before
        // it, so the two sounds use the level read after the move and the level the player left.
        player.m_9236_().m_5594_(null, oldAnchor, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
        currentLevel.m_5594_(null, currentPos, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
        LAST_TELEPORT_TIME.put(player.m_20148_(), player.m_9236_().m_46467_());
        // Looked up by id on every teleport; if the server has no such advancement nothing is
        // awarded, otherwise the criterion named impossible is granted.
        Advancement advancement = player.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation("amethyst_craft", "teleport_first"));
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, "impossible");
        }
    }
}
