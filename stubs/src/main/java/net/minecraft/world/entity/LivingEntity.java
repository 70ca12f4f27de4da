// Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment, damage with Forge's events, death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Health and attributes work much as in Minecraft, but effects here change no attributes and apply
 * no per-tick action, and this class posts none of Forge's effect or equipment-change events.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected float f_20898_;
    public int f_20916_;
    public int f_20919_;
    protected boolean f_20890_;
    @Nullable
    private LivingEntity lastHurtByMob;
    public float f_20885_;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier == null) supplier = m_21183_().m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(ForgeMod.ENTITY_REACH.get());
    }

    @Override
    protected void m_8097_() {
    }

    // ---- health and attributes ----

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float value) {
        this.health = Math.max(0, Math.min(value, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public AttributeMap m_21204_() {
        return attributes;
    }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0;
    }

    public boolean m_21224_() {
        return health <= 0;
    }

    // ---- effects ----

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance current = activeEffects.get(effect.m_19544_());
        if (current == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return current.m_19558_(effect);
    }

    public boolean m_7301_(MobEffectInstance effect) {
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    protected void m_21217_() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) if (!it.next().tick()) it.remove();
    }

    // ---- equipment ----

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void m_21166_(EquipmentSlot slot) {
    }

    /** A swing of the arm; Forge lets the held item take the swing first. */
    public void m_6674_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && stack.onEntitySwing(this)) return;
        f_20911_ = true;
    }

    public boolean f_20911_;

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /** Swaps the attribute modifiers of gear that changed, as the game does every tick. */
    public void m_21319_() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (ItemStack.m_41728_(now, before)) continue;
            applyModifiers(before.m_41638_(slot), false);
            applyModifiers(now.m_41638_(slot), true);
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    private void applyModifiers(Multimap<Attribute, AttributeModifier> mods, boolean add) {
        for (Map.Entry<Attribute, AttributeModifier> e : mods.entries()) {
            AttributeInstance inst = m_21051_(e.getKey());
            if (inst == null) continue;
            inst.m_22130_(e.getValue());
            if (add) inst.m_22118_(e.getValue());
        }
    }

    // ---- damage and death ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /**
     * Only Forge's hurt event sits between the hit and the health; Minecraft also takes off armor,
     * enchantment protection and absorption and posts Forge's damage event.
     */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0) return;
        m_21153_(health - amount);
    }

    /**
     * No loot or equipment drops here, unlike Minecraft.
     */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        dropExperience();
    }

    /**
     * Spawns one orb with the whole reward, whoever made the kill; Minecraft drops experience only
     * after a recent player hit or for kinds that always drop it, checks the mob-loot game rule,
     * lets Forge's experience-drop event change the amount and splits it over several orbs.
     */
    protected void dropExperience() {
        int xp = m_213860_();
        if (xp > 0 && !m_9236_().f_46443_) m_9236_().m_7967_(new ExperienceOrb(m_9236_(), m_20185_(), m_20186_(), m_20189_(), xp));
    }

    public int m_213860_() {
        return 0;
    }

    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_21319_();
        m_8107_();
        if (m_21224_()) m_6153_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        m_21217_();
    }

    public void m_8107_() {
        if (!m_9236_().f_46443_) m_6140_();
        m_7023_(Vec3.f_82478_);
    }

    protected void m_6140_() {
    }

    /** Moves by the motion; gravity and drag unless the entity floats. */
    public void m_7023_(Vec3 input) {
        Vec3 m = m_20184_();
        if (!m_20068_()) m = m.m_82520_(0, -0.08, 0);
        m_20256_(m);
        m_6478_(MoverType.SELF, m);
        Vec3 after = m_20184_();
        double drag = m_20068_() ? 0.91 : (m_20096_() ? 0.546 : 0.91);
        m_20334_(after.f_82479_ * drag, after.f_82480_ * (m_20068_() ? 0.91 : 0.98), after.f_82481_ * drag);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
