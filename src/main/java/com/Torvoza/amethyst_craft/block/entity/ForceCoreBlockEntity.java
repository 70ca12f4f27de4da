/*
 * Each server tick, looks up the entities in a box around the core and gives each one inside a
 * 16-block sphere a velocity of length 0.8 along the line to the core's centre: item entities
 * toward it, other entities away from it. Removed entities, entities EntityWhitelist.isImmune
 * accepts, and players are left untouched.
 */
package com.Torvoza.amethyst_craft.block.entity;

import com.Torvoza.amethyst_craft.entity.EntityWhitelist;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ForceCoreBlockEntity extends BlockEntity {

    private static final int RADIUS = 16;
    /**
     * Kept squared so the sphere test can compare against the squared distance without a square
     * root; 16 × 16 = 256.
     */
    private static final int RADIUS_SQ = RADIUS * RADIUS;
    /**
     * Length of the vector passed to m_20256_, since direction is a unit vector.
     */
    private static final double SPEED = 0.8;

    public ForceCoreBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.FORCE_CORE_BE.get(), pPos, pBlockState);
    }

    public static <T extends BlockEntity> void tick(Level pLevel, BlockPos pPos, BlockState pState, T pBlockEntity) {
        if (pLevel.f_46443_) {
            return;
        }

        // The 0.5 offsets measure from the block's centre rather than its corner.
        double cx = pPos.m_123341_() + 0.5;
        double cy = pPos.m_123342_() + 0.5;
        double cz = pPos.m_123343_() + 0.5;

        // 使用 AABB 缩小遍历范围，再按距离平方判距
        AABB aabb = new AABB(pPos).m_82400_(RADIUS);

        // 1. 查询范围内的所有实体
        List<Entity> entities = pLevel.m_45933_(null, aabb);

        for (Entity entity : entities) {

            // —— 排除已移除或免疫的实体 ——
            if (entity.m_213877_() || EntityWhitelist.isImmune(entity)) {
                continue;
            }

            double dx = entity.m_20185_() - cx;
            double dy = entity.m_20186_() - cy;
            double dz = entity.m_20189_() - cz;

            // Example: an entity at dx 3, dy 0, dz 4 has distSq 25, inside 256; its unit direction
            // (0.6, 0, 0.8) scaled by 0.8 gives (0.48, 0, 0.64).
            double distSq = dx * dx + dy * dy + dz * dz;

            // 超出球形半径直接丢弃
            if (distSq > RADIUS_SQ) {
                continue;
            }

            // Entities within 0.1 blocks of the centre (0.1 squared is 0.01) are skipped, since
            // such a small offset gives no useful direction to scale.
            if (distSq < 0.01) {
                continue;
            }

            // 背离核心的单位向量
            Vec3 direction = new Vec3(dx, dy, dz).m_82541_();

            // 2. 不影响玩家
            if (entity instanceof Player) {
                continue;
            } else if (entity instanceof ItemEntity) {
                // 物品被吸向核心（μ=−0.8）
                entity.m_20256_(direction.m_82490_(-SPEED));
            } else {
                // 3. 其他实体全部推离核心 (μ=+0.8)
                entity.m_20256_(direction.m_82490_(SPEED));
            }
        }
    }
}
