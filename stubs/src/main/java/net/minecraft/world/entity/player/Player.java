// Stand-in for Minecraft's Player: inventory, cooldowns, attack strength, attacks with sweep, menus, Forge's tick events.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    protected int f_36099_;
    private boolean creative;
    /** What the player was shown: chat lines and action-bar messages, in order. */
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public boolean m_7500_() {
        return creative;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    public float m_36333_() {
        return (float) (1.0 / m_21133_(Attributes.f_22283_) * 20.0);
    }

    public float m_36403_(float partialTick) {
        return Mth.m_14036_((f_36099_ + partialTick) / m_36333_(), 0.0F, 1.0F);
    }

    public void m_36334_() {
        f_36099_ = 0;
    }

    /** A melee hit: damage scaled by the charge, the vanilla sweep where the held item allows it. */
    public void m_5706_(Entity target) {
        // Only base damage and charge count here: Minecraft's attack also posts Forge's attack
        // event and adds enchantment bonuses, critical hits and knockback, and its sweep skips
        // allies and deals 1 plus the sweeping share of the damage.
        m_21319_();
        float damage = (float) m_21133_(Attributes.f_22281_);
        float strength = m_36403_(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        ItemStack stack = m_21205_();
        boolean sweep = strength > 0.9F && m_20096_() && stack.canPerformAction(ToolActions.SWORD_SWEEP);
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) {
            if (sweep) {
                AABB around = target.m_20191_().m_82377_(1.0, 0.25, 1.0);
                for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, around)) {
                    if (e != this && e != target && m_20280_(e) < 9.0) e.m_6469_(m_269291_().m_269075_(this), 1.0F);
                }
            }
            if (target instanceof LivingEntity living && !stack.m_41619_()) stack.m_41640_(living, this);
        }
        // As in Forge, the charge is reset only at the end, so the item's hooks still read it.
        m_36334_();
    }

    /**
     * Minecraft's base player only switches back to its own menu here; its server player is the
     * one that calls the menu's removed step.
     */
    public void m_6915_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        f_36099_++;
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * Only the inventory is saved and loaded here; Minecraft's player also stores the selected
     * slot, experience, food, abilities and ender chest.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
    }
}
