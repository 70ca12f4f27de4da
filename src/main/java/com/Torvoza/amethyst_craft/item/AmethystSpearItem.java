/*
 * A SwordItem spear that adds 1.0 entity reach in the main hand and replaces the vanilla sweep
 * with its own corridor sweep. After a hit, or a well-charged empty swing, sweep damages every
 * other living entity whose box overlaps a straight strip ahead of the attacker, as far as its
 * reach and within a height band. Sweep damage scales with charge squared, and each victim's
 * enchantment bonus is added separately.
 */
package com.Torvoza.amethyst_craft.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class AmethystSpearItem extends SwordItem {
    private static final UUID ENTITY_REACH_MODIFIER_UUID = UUID.fromString("2b2b2b2b-2b2b-2b2b-2b2b-2b2b2b2b2b2b");

    /**
     * The strip extends 0.5 to each side of the look line, measured to the nearest edge of the
     * victim's box.
     */
    private static final double SWEEP_HALF_WIDTH = 0.5;
    /**
     * The height band runs from 1.0 below the feet to 1.0 above the top of the attacker.
     */
    private static final double SWEEP_DOWN = 1.0;
    private static final double SWEEP_UP = 1.0;
    private static final double SEARCH_MARGIN = 1.0;
    /**
     * Swings charged below 0.9 never sweep.
     */
    private static final float SWING_MIN_CHARGE = 0.9F;

    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public AmethystSpearItem(Tier tier, int damage, float speed, Item.Properties properties) {
        super(tier, damage, speed, properties);
        // Example: damage 3 with a tier bonus of 4 gives an ADDITION modifier of 7.
        float totalDamage = damage + tier.m_6631_();

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", totalDamage, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", speed, AttributeModifier.Operation.ADDITION));
        builder.put(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(ENTITY_REACH_MODIFIER_UUID, "Spear reach modifier", 1.0, AttributeModifier.Operation.ADDITION));

        this.defaultModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only MAINHAND gets the spear's damage, speed and reach; other slots fall back to the
        // parent.
        return slot == EquipmentSlot.MAINHAND ? this.defaultModifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean hit = super.m_7579_(stack, target, attacker);
        if (!attacker.m_9236_().f_46443_) {
            // The struck target is passed as primary so the sweep does not damage it a second
            // time.
            sweep(stack, target, attacker, chargeOf(attacker));
        }
        return hit;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity attacker) {
        // Only the player's m_21205_() stack may sweep.
        if (!attacker.m_9236_().f_46443_ && attacker instanceof Player player && stack == player.m_21205_()) {
            float charge = player.m_36403_(0.5F);
            // The cost of m_36334_() and 1 durability applies only when the sweep actually damaged
            // at least one entity.
            if (charge >= SWING_MIN_CHARGE && sweep(stack, null, player, charge) > 0) {
                player.m_36334_();
                stack.m_41622_(1, player, broken -> broken.m_21166_(EquipmentSlot.MAINHAND));
            }
        }
        // Returns false in every case, so the swing itself is never cancelled.
        return false;
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        // Denying SWORD_SWEEP turns off the vanilla sweep, leaving only this class's sweep.
        return toolAction != ToolActions.SWORD_SWEEP && super.canPerformAction(stack, toolAction);
    }

    private static float chargeOf(LivingEntity attacker) {
        // Entities other than players always sweep at full charge 1.0.
        return attacker instanceof Player player ? player.m_36403_(0.5F) : 1.0F;
    }

    private static int sweep(ItemStack stack, LivingEntity primary, LivingEntity attacker, float charge) {
        Vec3 forward = horizontalLook(attacker);
        // Side is forward turned 90 degrees in the horizontal plane: forward (0,0,1) gives side
        // (-1,0,0).
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        Vec3 origin = attacker.m_20182_();
        double reach = attacker.m_21133_(ForgeMod.ENTITY_REACH.get());
        double bandMinY = attacker.m_20186_() - SWEEP_DOWN;
        double bandMaxY = attacker.m_20186_() + attacker.m_20206_() + SWEEP_UP;

        float damage = (float) attacker.m_21133_(Attributes.f_22281_);
        // Example: an attribute value of 8 at charge 0.5 gives 8*(0.2+0.25*0.8)=3.2; at charge 1.0
        // it gives the full 8.
        damage *= 0.2F + charge * charge * 0.8F;

        // A coarse box from the origin to the reach point, grown by SEARCH_MARGIN and stretched by
        // the attacker's height; inCorridor then does the exact test.
        AABB search = new AABB(origin, origin.m_82549_(forward.m_82490_(reach)))
                .m_82400_(SEARCH_MARGIN)
                .m_82363_(0.0, attacker.m_20206_(), 0.0);

        DamageSource source = attackSource(attacker);
        int victims = 0;

        for (LivingEntity victim : attacker.m_9236_().m_45976_(LivingEntity.class, search)) {
            if (victim == attacker || victim == primary) continue;
            if (!inCorridor(victim.m_20191_(), origin, forward, side, reach, bandMinY, bandMaxY)) continue;
            if (victim.m_6469_(source, damage + EnchantmentHelper.m_44833_(stack, victim.m_6336_()))) {
                // Only entities for which m_6469_ returns true are counted, and that count decides
                // whether onEntitySwing charges the cost.
                victims++;
            }
        }
        return victims;
    }

    // Tests whether the box overlaps the straight strip in front of the attacker, up to reach and within the height band.
    private static boolean inCorridor(AABB victim, Vec3 origin, Vec3 forward, Vec3 side, double reach, double bandMinY, double bandMaxY) {
        // Boxes lying wholly above or below the band are rejected before any horizontal math.
        if (victim.f_82292_ <= bandMinY || victim.f_82289_ >= bandMaxY) return false;

        Vec3 center = victim.m_82399_().m_82546_(origin);
        // Half-extents of the box projected onto each axis; for forward (1,0,0), lengthHalf is
        // half of m_82362_().
        double lengthHalf = (Math.abs(forward.f_82479_) * victim.m_82362_() + Math.abs(forward.f_82481_) * victim.m_82385_()) * 0.5;
        double sideHalf = (Math.abs(side.f_82479_) * victim.m_82362_() + Math.abs(side.f_82481_) * victim.m_82385_()) * 0.5;

        double along = center.f_82479_ * forward.f_82479_ + center.f_82481_ * forward.f_82481_;
        // Example: with reach 4, along 4.2 and lengthHalf 0.3, the near edge is at 3.9 <= 4, so
        // the box is still in range.
        if (along + lengthHalf < 0.0 || along - lengthHalf > reach) return false;

        double lateral = center.f_82479_ * side.f_82479_ + center.f_82481_ * side.f_82481_;
        // Example: lateral 0.7 and sideHalf 0.3 leave a gap of 0.4 <= 0.5, so the box counts as
        // inside.
        return Math.abs(lateral) - sideHalf <= SWEEP_HALF_WIDTH;
    }

    private static Vec3 horizontalLook(LivingEntity attacker) {
        Vec3 look = attacker.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // When looking almost straight up or down, the horizontal part is near zero, so the
        // direction is built from the m_146908_() angle instead: 0 degrees gives (0,0,1), 90
        // degrees gives (-1,0,0).
        if (horizontal.m_82556_() < 1.0E-6) {
            double yaw = Math.toRadians(attacker.m_146908_());
            return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        }
        return horizontal.m_82541_();
    }

    /**
     * Players get the m_269075_ source and other entities the m_269333_ source.
     */
    private static DamageSource attackSource(LivingEntity attacker) {
        return attacker instanceof Player player
                ? player.m_269291_().m_269075_(player)
                : attacker.m_269291_().m_269333_(attacker);
    }
}
