// Stand-in for Minecraft's Zombie: a monster that hunts the nearest player in its follow range and turns into another zombie after long enough under water.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class Zombie extends Monster {
    private int inWaterTime;
    private int conversionTime = -1;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22266_(Attributes.f_22287_);
    }

    /**
     * Only a melee attack and a player target are set up here; Minecraft's zombie also wanders,
     * targets villagers, iron golems and turtles, and strikes back when hurt.
     */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    protected boolean m_7593_() {
        return true;
    }

    public boolean m_34330_() {
        return conversionTime >= 0;
    }

    public boolean m_20069_() {
        return m_9236_().m_8055_(m_20183_()).m_60713_(Blocks.f_49990_);
    }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && m_6084_()) {
            if (m_34330_()) {
                if (--conversionTime < 0) convert();
            } else if (m_7593_()) {
                if (m_20069_()) {
                    if (++inWaterTime >= 600) conversionTime = 300;
                } else {
                    inWaterTime = -1;
                }
            }
        }
        super.m_8119_();
    }

    private void convert() {
        Zombie drowned = EntityType.f_20501_.m_20615_(m_9236_());
        if (drowned == null) return;
        drowned.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        m_9236_().m_7967_(drowned);
        m_146870_();
    }
}
