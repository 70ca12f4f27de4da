package com.Torvoza.amethyst_craft.block;

import com.Torvoza.amethyst_craft.block.entity.ModBlockEntities;
import com.Torvoza.amethyst_craft.block.entity.PortalBlockEntity;
import com.Torvoza.amethyst_craft.item.ModItems;
import com.Torvoza.amethyst_craft.item.PhaseCharmItem;
import com.Torvoza.amethyst_craft.item.PortalBlockItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Portal gate — a two-block-tall, 1-block-wide thin vertical frame around a
 * free opening. Placed by the portal item, linked to its pair via the
 * block-entity (see PortalBlockEntity).
 *
 * Orientation:
 *  - facing (horizontal) — the frame is a thin slab centred in the block,
 *    perpendicular to the facing's axis.
 *
 * Teleportation: when an entity's AABB overlaps the opening cell, or its
 * movement segment crosses it, it is queued for teleport to the linked gate.
 * A pending-exit marker stops it bouncing straight back.
 */
public class PortalBlock extends BaseEntityBlock {

    /**
     * Only FACING's axis affects the frame and opening shapes, so opposite facings look and
     * collide alike. The full direction still matters for velocity rotation.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.f_61401_;

    /**
     * Bounds of the free opening within the gate plane, in block units. The
     * opening is inset by one pixel from the block edges and from the bottom
     * and top of the two-block gate.
     */
    public static final float OPENING_MIN = 0.0625F;
    /**
     * This is 1 - 1/16. Vertically the opening runs from OPENING_MIN above the base to 2 -
     * OPENING_MIN, so a gate at y = 64 opens from 64.0625 to 65.9375.
     */
    public static final float OPENING_MAX = 0.9375F;

    public PortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a NORTH-facing lower half. Placement overrides both.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, HALF);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Block entity only lives on the lower half (carries the link).
        return state.m_61143_(HALF) == DoubleBlockHalf.LOWER
                ? new PortalBlockEntity(pos, state) : null;
    }

    // ── Visual + collision shape ────────────────────────────────────────

    /** Frame thickness: 1/16 block (one pixel). */
    private static final double FRAME_THICKNESS = 0.0625;

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return frameShape(state.m_61143_(FACING), state.m_61143_(HALF));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Same as the main shape.
        return frameShape(state.m_61143_(FACING), state.m_61143_(HALF));
    }

    /**
     * Build a thin frame: a bottom (lower half) or top (upper half) edge and
     * two side rails, leaving the middle of the gate open. Each half covers
     * its own part of the rails.
     */
    private static VoxelShape frameShape(Direction facing, DoubleBlockHalf half) {
        // With t = 1/16, the lower half has a bottom bar at 0–0.0625 and rails at 0.0625–0.5. The
        // upper half has rails at 0.5–0.9375 and a top bar at 0.9375–1.0, so the rails of the two
        // halves meet at the half boundary.
        final boolean upper = half == DoubleBlockHalf.UPPER;
        final double t = FRAME_THICKNESS;
        final double yLintelY0 = upper ? 0.9375 : 0.0;
        final double yLintelY1 = upper ? 1.0    : t;
        final double yRailY0   = upper ? 0.5    : t;
        final double yRailY1   = upper ? 0.9375 : 0.5;
        // The slab spans 0.46875–0.53125, one pixel thick and centred. openingCell uses the same
        // plane bounds.
        final double centerMin = 0.5 - t / 2;
        final double centerMax = 0.5 + t / 2;

        VoxelShape lintel;
        VoxelShape leftRail;
        VoxelShape rightRail;

        if (facing.m_122434_() == Direction.Axis.X) {
            // Frame slab lies in the Y/Z plane.
            lintel    = Shapes.m_83048_(centerMin, yLintelY0, 0.0,      centerMax, yLintelY1, 1.0);
            leftRail  = Shapes.m_83048_(centerMin, yRailY0,   0.0,      centerMax, yRailY1,   t);
            rightRail = Shapes.m_83048_(centerMin, yRailY0,   1.0 - t,  centerMax, yRailY1,   1.0);
        } else {
            // Frame slab lies in the X/Y plane.
            lintel    = Shapes.m_83048_(0.0,      yLintelY0, centerMin, 1.0,      yLintelY1, centerMax);
            leftRail  = Shapes.m_83048_(0.0,      yRailY0,   centerMin, t,        yRailY1,   centerMax);
            rightRail = Shapes.m_83048_(1.0 - t,  yRailY0,   centerMin, 1.0,      yRailY1,   centerMax);
        }
        // This is a union of three boxes. The space between the rails stays empty, so entities can
        // reach the opening.
        return Shapes.m_83110_(lintel, Shapes.m_83110_(leftRail, rightRail));
    }

    // ── Placement ────────────────────────────────────────────────────────

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Needs room for the upper half directly above.
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        // The upper half goes at y + 1, so placement in the topmost buildable row is refused.
        if (pos.m_123342_() >= level.m_151558_() - 1) return null;
        if (!level.m_8055_(pos.m_7494_()).m_60629_(ctx)) return null;
        // Face toward the player.
        Direction playerFacing = ctx.m_8125_().m_122424_();
        // Ensure the facing is horizontal.
        Direction horizontal = playerFacing.m_122434_().m_122479_() ? playerFacing : Direction.NORTH;
        return this.m_49966_()
                .m_61124_(FACING, horizontal)
                .m_61124_(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                         @Nullable LivingEntity placer, ItemStack stack) {
        // Upper half sits directly above.
        level.m_7731_(pos.m_7494_(), state.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
        // The upper half is set on both sides before this return. Only the pairing below runs on
        // the server.
        if (level.f_46443_) return;   // link data is server-side

        if (!(level.m_7702_(pos) instanceof PortalBlockEntity be)) return;
        BlockPos targetFreePos = PortalBlockItem.readAnchor(stack);
        if (targetFreePos == null) return;    // no target configured; link dormant

        // The far gate takes this gate's facing.
        BlockPos farGateLower = placeGate((ServerLevel) level, targetFreePos, state.m_61143_(FACING));
        if (farGateLower == null) return;     // target wasn't free anymore

        // Both ends point at each other's lower half, which is the only half with a block entity.
        be.setLink(farGateLower);
        if (level.m_7702_(farGateLower) instanceof PortalBlockEntity farBe) {
            farBe.setLink(pos);
        }
    }

    /**
     * Place a matching gate at {@code anchor} facing {@code facing}.
     * @return the lower-half position of the newly placed gate, or null if
     *         either of the two target cells isn't replaceable.
     */
    @Nullable
    private static BlockPos placeGate(ServerLevel level, BlockPos anchor, Direction facing) {
        BlockPos columnBase = anchor.m_7949_();
        // The chunk is loaded first so the state reads below see the real blocks at a distant
        // anchor.
        if (!level.m_46749_(columnBase)) level.m_46745_(columnBase);   // ensure chunk is loaded
        BlockPos upper = columnBase.m_7494_();
        // Both cells must be replaceable. Otherwise nothing is placed and the near gate stays
        // unlinked.
        if (!level.m_8055_(columnBase).m_247087_() || !level.m_8055_(upper).m_247087_()) return null;
        BlockState lower = ModBlocks.PORTAL.get().m_49966_()
                .m_61124_(FACING, facing)
                .m_61124_(HALF, DoubleBlockHalf.LOWER);
        level.m_7731_(columnBase, lower, 3);
        level.m_7731_(upper, lower.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
        return columnBase;
    }

    // ── Traversal ────────────────────────────────────────────────────────

    /** Remembers which entities have recently arrived at a gate, so they can
     * move around inside it instead of immediately bouncing back through.
     * Weak-keyed so entries vanish when the entity is collected. */
    private static final Map<Entity, BlockPos> PENDING_EXIT = new WeakHashMap<>();

    /** A queued teleport. The velocity transform is drawn from
     * {@code fromFacing} → {@code toFacing}; {@code pos} is the destination
     * gate's lower half. */
    private record JumpDest(BlockPos pos, Direction fromFacing, Direction toFacing) {}

    /** Entities that touched a trigger, waiting to be moved to their link
     * by {@link #flushPendingTeleports}. Weak-keyed so entries vanish when
     * the entity is collected. */
    private static final Map<Entity, JumpDest> PENDING_JUMP = new WeakHashMap<>();

    /** Margin around the gate cell scanned for fast-moving entities. */
    private static final double SWEEP_RANGE = 4.0;

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Teleports are queued and carried out only on the server.
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) return;

        // Fast movers that skip past the opening are caught by
        // sweepFastEntities via the block-entity ticker.
        if (!entity.m_6084_() || entity.m_5833_() || entity.m_20159_()) return;

        // Only redirect if the entity is actually inside the opening,
        // not merely touching the frame.
        if (!entityInsideTrigger(state, pos, entity)) return;

        // Only entities that pass the three checks above and overlap the opening get this far.
        requestTeleport(serverLevel, state, pos, entity);
    }

    /**
     * Shared teleport-request logic used by both entity-inside dispatch
     * ({@link #m_7892_}) and the ticker sweep. Enqueues the entity for
     * transfer by {@link #flushPendingTeleports}.
     */
    private static void requestTeleport(ServerLevel level, BlockState state, BlockPos pos,
                                         Entity entity) {
        // pos may be either half. The link and the exit marker are both keyed by the lower half.
        BlockPos lowerPos = gatePos(state, pos);

        // An entity still standing in the gate it arrived at is ignored, which stops it bouncing
        // between linked gates.
        if (stillExiting(entity, lowerPos)) return;

        if (!(level.m_7702_(lowerPos) instanceof PortalBlockEntity be)) return;
        BlockPos target = be.getLink();
        // A gate with no link does nothing.
        if (target == null) return;

        // Skip if the destination is no longer a portal.
        BlockState destState = arrivalState(level, target);
        if (destState == null) return;

        // Both facings are captured now. The flush uses them to turn projectile velocity.
        JumpDest jump = new JumpDest(
                target,
                state.m_61143_(FACING),
                destState.m_61143_(FACING));

        // Repeated requests for the same entity replace the queued entry;
        // the sound plays only for the first one.
        if (PENDING_JUMP.put(entity, jump) == null) {
            // This sound plays at the source gate when the jump is queued. The flush plays another
            // one at the destination.
            level.m_5594_(null, lowerPos, SoundEvents.f_11852_,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    // ── Teleportation ────────────────────────────────────────────────────

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, which is what lets sweepTicker cast to ServerLevel.
        // Only the lower half has a block entity, so each gate sweeps once per tick.
        if (level.f_46443_) return null;
        return m_152132_(type, ModBlockEntities.PORTAL_BE.get(),
                (lvl, pos, st, be) -> sweepTicker(lvl, pos, st, be));
    }

    /** Server-side block-entity ticker: runs the fast-entity sweep. */
    private static void sweepTicker(Level level, BlockPos pos, BlockState state,
                                     PortalBlockEntity be) {
        sweepFastEntities((ServerLevel) level, state, pos);
    }

    // ── Fast-entity sweep ────────────────────────────────────────────────

    /**
     * Swept-segment check for entities moving too fast for their per-tick
     * AABB to overlap the opening. For each live entity near the gate, the
     * segment from its previous-tick position to its current position is
     * tested against the opening; if it crosses, a teleport is requested
     * through the same path as entity-inside dispatch.
     */
    public static void sweepFastEntities(ServerLevel level, BlockState state, BlockPos pos) {
        BlockPos lowerPos = gatePos(state, pos);
        // The 1x2x1 gate cell grown by 4 on every side gives a 9x10x9 box.
        AABB probe = gateCell(lowerPos).m_82400_(SWEEP_RANGE);
        // These are the same three checks as in m_7892_.
        for (Entity e : level.m_6249_(null, probe, ent -> ent.m_6084_() && !ent.m_5833_()
                && !ent.m_20159_())) {
            // The segment runs from the entity's last-tick position to its current one.
            Vec3 prev = new Vec3(e.f_19854_, e.f_19855_, e.f_19856_);
            Vec3 now = e.m_20182_();
            // A stationary entity has an empty segment and is skipped.
            if (prev.equals(now)) continue;
            boolean crossed = openingCell(state.m_61143_(FACING), lowerPos)
                    .m_82371_(prev, now).isPresent();
            if (!crossed) continue;
            // An entity also caught by m_7892_ in the same tick only replaces its queued entry,
            // with no second sound.
            requestTeleport(level, state, pos, e);
        }
    }

    // ── Pending-jump flush + arrival ─────────────────────────────────────

    /**
     * Drains {@code PENDING_JUMP} and moves each queued entity to its
     * destination gate, if that gate still exists.
     */
    public static void flushPendingTeleports() {
        if (PENDING_JUMP.isEmpty()) return;
        // Drain into a local list so teleporting can queue new jumps
        // without ConcurrentModification.
        List<Map.Entry<Entity, JumpDest>> batch = new ArrayList<>(PENDING_JUMP.entrySet());
        // Clearing before the loop means any jump queued during teleporting waits for the next
        // flush.
        PENDING_JUMP.clear();
        for (Map.Entry<Entity, JumpDest> entry : batch) {
            Entity e = entry.getKey();
            // A weakly held key can read null once its entity is collected. Removed or dead
            // entities are dropped without teleporting.
            if (e == null || e.m_213877_() || !e.m_6084_()) continue;
            if (!(e.m_9236_() instanceof ServerLevel serverLevel)) continue;
            JumpDest jump = entry.getValue();
            // Re-validate the destination — it may have been broken since
            // the request was queued.
            if (arrivalState(serverLevel, jump.pos) == null) continue;
            // Mark the arrival gate before teleporting so the entity isn't
            // sent straight back.
            PENDING_EXIT.put(e, jump.pos);
            // The marker is keyed by the destination's lower half, matching what requestTeleport
            // checks there.
            teleportEntity(serverLevel, jump, e);
            // A thrown ender pearl's owner also gets the marker, so landing
            // at the destination gate doesn't send them back.
            if (e instanceof ThrownEnderpearl pearl
                    && pearl.m_19749_() instanceof ServerPlayer owner) {
                PENDING_EXIT.put(owner, jump.pos);
            }
            serverLevel.m_5594_(null, jump.pos, SoundEvents.f_11852_,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    /** Move {@code e} into the destination gate. Players keep their view
     * rotation; projectiles are placed one block up, nudged along their
     * travel direction, with velocity rotated into the destination facing;
     * everything else is placed at the gate's floor. */
    private static void teleportEntity(ServerLevel level, JumpDest jump, Entity e) {
        // Reset fall distance; land one pixel above the gate's base.
        e.f_19789_ = 0.0F;
        // The entity lands at the horizontal centre. landY is base + 0.0625, the top of the lower
        // half's bottom bar.
        double landX = jump.pos.m_123341_() + 0.5;
        double landZ = jump.pos.m_123343_() + 0.5;
        double landY = jump.pos.m_123342_() + FRAME_THICKNESS;

        // Players keep their yaw and pitch and skip the projectile handling.
        if (e instanceof ServerPlayer player) {
            player.m_8999_(level, landX, landY, landZ,
                    player.m_146908_(), player.m_146909_());
            return;
        }
        if (e instanceof Projectile p) {
            Vec3 rotated = rotateVelocity(jump.fromFacing, jump.toFacing, p.m_20184_());
            // Spawn one block above the base, offset 0.3 along the
            // direction of travel, so the projectile starts clear of the
            // frame.
            double spawnX = landX;
            // For example, a base at y = 64 gives a spawn height of 65, mid-gate.
            double spawnY = jump.pos.m_123342_() + 1.0;
            double spawnZ = landZ;
            double speedSq = rotated.m_82556_();
            // This guards the normalisation below against a near-zero velocity. A still projectile
            // is placed without an offset.
            if (speedSq > 1e-8) {
                Vec3 dir = rotated.m_82541_();
                // For example, a direction of (0, 0, -1) moves the spawn point 0.3 toward -Z.
                spawnX += dir.f_82479_ * 0.3;
                spawnY += dir.f_82480_ * 0.3;
                spawnZ += dir.f_82481_ * 0.3;
            }
            p.m_6021_(spawnX, spawnY, spawnZ);
            p.m_20256_(rotated);
            return;
        }
        // Other entities go to the same floor point that players use.
        e.m_6021_(landX, landY, landZ);
    }

    /** Rotate a velocity around Y by the angle between {@code from} facing
     * and {@code to} facing. The Y component is left untouched. */
    private static Vec3 rotateVelocity(Direction from, Direction to, Vec3 vel) {
        float fromY = from.m_122435_();
        float toY = to.m_122435_();
        // The turn is the one that takes the yaw of one facing to the other's. For example, delta
        // = 90 gives cos 0 and sin 1, so (x, z) becomes (-z, x) and (1, 0, 0) turns into (0, 0, 1).
        // Opposite facings give 180 and reverse horizontal motion. Equal facings leave the
        // velocity as is.
        float delta = toY - fromY;
        float rad = (float) Math.toRadians(delta);
        float cos = Mth.m_14089_(rad);
        float sin = Mth.m_14031_(rad);
        return new Vec3(
                vel.f_82479_ * cos - vel.f_82481_ * sin,
                vel.f_82480_,
                vel.f_82479_ * sin + vel.f_82481_ * cos);
    }

    /** @return true while {@code e} is inside the gate it just arrived at. */
    private static boolean stillExiting(Entity e, BlockPos lowerPos) {
        BlockPos pending = PENDING_EXIT.get(e);
        // With no marker the entity is free to teleport.
        if (pending == null) return false;
        // Clear as soon as the entity's AABB leaves the whole gate cell.
        if (!gateCell(pending).m_82381_(e.m_20191_())) {
            PENDING_EXIT.remove(e);
            return false;
        }
        // A marker for a different gate neither blocks this one nor is cleared, unless the entity
        // has left that other gate.
        return pending.equals(lowerPos);
    }

    /** If the entity has left the gate it arrived at, drop its pending-exit
     * marker so the next trigger can teleport it again. Server-side only. */
    public static void clearPendingExitIfLeft(Entity e) {
        if (e.m_9236_().f_46443_) return;   // server-side only
        // This skips the lookup in the common case of no markers.
        if (PENDING_EXIT.isEmpty()) return;
        BlockPos pending = PENDING_EXIT.get(e);
        if (pending == null) return;
        if (!gateCell(pending).m_82381_(e.m_20191_())) {
            PENDING_EXIT.remove(e);
        }
    }

    /** Drop pending-exit markers of removed entities and of entities that
     *  have left their stored gate cell. */
    public static void clearStalePendingExits() {
        if (PENDING_EXIT.isEmpty()) return;
        Iterator<Map.Entry<Entity, BlockPos>> it = PENDING_EXIT.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Entity, BlockPos> entry = it.next();
            Entity e = entry.getKey();
            // Entities whose level is client-side are left alone.
            if (e.m_9236_().f_46443_) continue;
            if (e.m_213877_() || !gateCell(entry.getValue()).m_82381_(e.m_20191_())) {
                // Entries are removed through the iterator, which allows dropping them in the
                // middle of the loop.
                it.remove();
            }
        }
    }

    /** Full 1x1x2 volume of the gate. Used for the pending-exit check and as
     * the base of the sweep scan area. */
    private static AABB gateCell(BlockPos lowerPos) {
        // For example, lowerPos (10, 64, -3) spans x 10–11, y 64–66 and z -3 to -2.
        return new AABB(lowerPos.m_123341_(),       lowerPos.m_123342_(),       lowerPos.m_123343_(),
                        lowerPos.m_123341_() + 1.0, lowerPos.m_123342_() + 2.0, lowerPos.m_123343_() + 1.0);
    }

    /** The opening interior: a thin slab at the centre of the block, inset
     * one pixel from the frame edges in the gate plane. An entity teleports
     * only while its AABB overlaps this region. */
    private static AABB openingCell(Direction facing, BlockPos lowerPos) {
        // These are 0.5 ± 1/32, the same one-pixel slab as the frame. An entity must overlap this
        // plane, not just the gate's cell.
        double planeMin = 0.46875, planeMax = 0.53125;   // centred on the frame plane
        double yFloor = lowerPos.m_123342_() + OPENING_MIN;
        double yCeil  = lowerPos.m_123342_() + 2.0 - OPENING_MIN;
        if (facing.m_122434_() == Direction.Axis.X) {
            return new AABB(
                    lowerPos.m_123341_()       + planeMin, yFloor, lowerPos.m_123343_() + OPENING_MIN,
                    lowerPos.m_123341_()       + planeMax, yCeil,  lowerPos.m_123343_() + OPENING_MAX);
        } else {
            return new AABB(
                    lowerPos.m_123341_()       + OPENING_MIN, yFloor, lowerPos.m_123343_() + planeMin,
                    lowerPos.m_123341_()       + OPENING_MAX, yCeil,  lowerPos.m_123343_() + planeMax);
        }
    }

    /** True iff {@code e} overlaps this gate's opening. */
    private static boolean entityInsideTrigger(BlockState state, BlockPos pos, Entity e) {
        return openingCell(state.m_61143_(FACING), gatePos(state, pos))
                .m_82381_(e.m_20191_());
    }

    /** Load the target gate's chunk and return its BlockState, or null if
     * the block there is not a PORTAL. */
    @Nullable
    private static BlockState arrivalState(ServerLevel level, BlockPos destPos) {
        // The chunk is loaded unconditionally so a link into an unloaded area still resolves. This
        // runs both when a jump is requested and when it is flushed.
        level.m_46745_(destPos);
        BlockState s = level.m_8055_(destPos);
        // Only the block type is checked, not which half is there or whether it links back.
        return s.m_60713_(ModBlocks.PORTAL.get()) ? s : null;
    }

    // ── Column consistency ───────────────────────────────────────────────

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor,
                               LevelAccessor level, BlockPos pos, BlockPos nPos) {
        DoubleBlockHalf half = state.m_61143_(HALF);
        // This is true for UP on a lower half and DOWN on an upper half, the only directions where
        // the partner sits.
        boolean partnerDir = dir.m_122434_() == Direction.Axis.Y
                && (half == DoubleBlockHalf.LOWER) == (dir == Direction.UP);
        // If the partner is gone or is the same half, this half turns to air, so breaking either
        // half removes both.
        if (partnerDir) {
            // my partner is above me if I'm LOWER; below me if I'm UPPER
            return (neighbor.m_60713_(this) && neighbor.m_61143_(HALF) != half)
                    ? state : Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, dir, neighbor, level, pos, nPos);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Either half resolves to the lower position, where the link is stored.
        if (!level.f_46443_) breakPair(level, gatePos(state, pos));
        super.m_5707_(level, pos, state, player);
    }

    /** Explosion-caused destruction skips the player-break hook but must still
     * tear down the linked far gate. */
    public void onBlockExploded(BlockState state, Level level, BlockPos pos, Explosion explosion) {
        // breakPair clears the link first, so if both explosion hooks run, only the first drops a
        // charm and petrifies the far gate.
        if (!level.f_46443_) breakPair(level, gatePos(state, pos));
        // Only this cell is cleared. The other half follows through m_7417_.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Vanilla explosion callback — breaks the pair if a portal block is
     * still present at {@code pos}. */
    @Override
    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
        if (!level.f_46443_) {
            BlockState state = level.m_8055_(pos);
            // The state is re-read because pos may no longer hold a portal when this runs.
            if (state.m_60713_(ModBlocks.PORTAL.get())) breakPair(level, gatePos(state, pos));
        }
        super.m_7592_(level, pos, explosion);
    }

    public static BlockPos gatePos(BlockState state, BlockPos pos) {
        // An upper half maps to the block below it.
        return state.m_61143_(HALF) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
    }

    /** Sever the pair: clear the link on both endpoints, drop a Phase Charm
     * at {@code lower} bound to the far gate's position, and petrify the far
     * gate. */
    private static void breakPair(Level level, BlockPos lower) {
        if (!(level.m_7702_(lower) instanceof PortalBlockEntity be)) return;
        BlockPos linked = be.getLink();
        // An unlinked gate drops no charm and petrifies nothing.
        if (linked == null) return;
        // Clearing the link first makes a repeated call stop at the null check above.
        be.setLink(null);
        // The charm drops at this gate's lower cell but points at the far gate.
        dropPhaseCharm(level, lower, linked);
        if (level.m_7702_(linked) instanceof PortalBlockEntity farBe) {
            farBe.setLink(null);
        }
        petrifyGate(level, linked);
    }

    /** Spawn a Phase Charm bound to {@code target} at {@code dropAt}. */
    private static void dropPhaseCharm(Level level, BlockPos dropAt, BlockPos target) {
        ItemStack charm = new ItemStack(ModItems.PHASE_CHARM.get());
        PhaseCharmItem.setAnchor(charm, target);
        Block.m_49840_(level, dropAt, charm);
    }

    /** Replace the gate at {@code lower}: the upper half becomes air and the
     * lower half a plain block. No-op on whichever half isn't a PORTAL block. */
    public static void petrifyGate(Level level, BlockPos lower) {
        BlockPos upper = lower.m_7494_();
        // The lower half goes first: removing the upper half first would turn the lower one to air
        // through m_7417_. Each half is replaced only if it is still a portal.
        if (level.m_8055_(lower).m_60713_(ModBlocks.PORTAL.get())) {
            level.m_7731_(lower,
                    Blocks.f_50080_.m_49966_(),
                    3);
        }
        if (level.m_8055_(upper).m_60713_(ModBlocks.PORTAL.get())) {
            level.m_7731_(upper, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
