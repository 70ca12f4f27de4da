/*
 * A thrown projectile, fired by AmethystHunterEntity, that damages any entity it hits and, on a
 * block hit, places a crystal cluster in the cell next to the struck face. The owner-based
 * constructor ties it to its shooter, so m_5790_ can credit damage to that owner. Gravity comes
 * from GRAVITY through m_7139_. Both hit handlers end with m_146870_ on the server side only.
 */
package com.Torvoza.amethyst_craft.entity;

import com.Torvoza.amethyst_craft.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Снаряд охотника. При попадании наносит 4.0 урона, при столкновении с блоком
 * ставит кристаллический кластер в соседнюю пустую клетку.
 */
public class CrystalBoltEntity extends ThrowableItemProjectile {

    public static final float DAMAGE = 4.0F;
    private static final float GRAVITY = 0.02F;

    public CrystalBoltEntity(EntityType<? extends CrystalBoltEntity> type, Level level) {
        super(type, level);
    }

    public CrystalBoltEntity(Level level, LivingEntity owner) {
        // Calls ModEntities.CRYSTAL_BOLT.get() during construction, so that entity type must
        // already be registered.
        super(ModEntities.CRYSTAL_BOLT.get(), owner, level);
    }

    protected Item m_7881_() {
        return Items.f_151049_;
    }

    protected float m_7139_() {
        return GRAVITY;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity hit = result.m_82443_();
        // The owner is null when the shooter is gone or is not a LivingEntity; the damage source
        // still names the bolt as its direct cause.
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity o) ? o : null;
        // Damage is the fixed DAMAGE value whatever the bolt's speed.
        hit.m_6469_(this.m_269291_().m_269299_(this, owner), DAMAGE);
        if (!this.m_9236_().f_46443_) this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // Skips block placement on the client.
        if (this.m_9236_().f_46443_) return;

        // Offsets the struck block by the hit face, giving the neighbouring cell on the side the
        // bolt came from.
        BlockPos place = result.m_82425_().m_121945_(result.m_82434_());
        // Places only when that cell is air.
        if (this.m_9236_().m_8055_(place).m_60795_()) {
            this.m_9236_().m_7731_(place, ModBlocks.CRYSTAL_CLUSTER.get().m_49966_(), Block.UPDATE_ALL);
        }
        // Runs whether or not the cluster was placed, so a bolt landing beside an occupied cell
        // still goes away.
        this.m_146870_();
    }
}
