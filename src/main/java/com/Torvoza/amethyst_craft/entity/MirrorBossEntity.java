/*
 * Runs a boss encounter tied to one owning player and one cavern room: the mirror copies the
 * owner's worn gear, chases a target inside the room, and moves through passive, attack and
 * stunned phases kept in synced data. Landing enough hits on its target stuns it. While stunned,
 * only a direct hit from a player holding an item of a set tag gets through, and enough health
 * lost that way returns it to attacking. The encounter ends in one of three ways: death breaks the
 * core and leaves a loot chest; a long idle spell grants a shield effect and leaves a chest; the
 * owner dying, going offline or leaving restores the wall and resets the core. Until bindCavern
 * supplies room data, every player counts as inside the room and no clamping or chest placement
 * happens.
 */
package com.Torvoza.amethyst_craft.entity;

import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.CavernCoreBlockEntity;
import com.Torvoza.amethyst_craft.event.EffectEvents;
import com.Torvoza.amethyst_craft.item.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class MirrorBossEntity extends PathfinderMob {
	public static final int PHASE_PASSIVE = 0;
	public static final int PHASE_ATTACK = 1;
	public static final int PHASE_STUNNED = 2;

	/**
	 * Successful attacks needed before the mirror stuns itself; the counter resets on each stun
	 * and when a stun is broken.
	 */
	private static final int HITS_TO_STUN = 4;
	/**
	 * Health actually lost while stunned that ends the stun; it is measured as a drop in health,
	 * not as the raw damage amount.
	 */
	private static final float STUN_DAMAGE_TO_BREAK = 50.0F;
	/**
	 * AI steps without player-caused damage before the encounter ends on its own; any hurt from a
	 * player resets the count.
	 */
	private static final int IDLE_LIMIT_TICKS = 12000;
	/**
	 * AI steps the owner may stay outside the room box before the encounter is abandoned.
	 */
	private static final int LEAVE_GRACE_TICKS = 20;
	/**
	 * Minimum AI steps between attack attempts; the full wait applies even when the attempt
	 * misses.
	 */
	private static final int ATTACK_INTERVAL = 20;
	/**
	 * Attacks need the target within this distance, and pathing stops once it is within half of it
	 * (1.5 blocks).
	 */
	private static final double ATTACK_RANGE = 3.0D;
	/**
	 * Largest ring searched for a chest spot, so at most an 11 by 11 square around the floor
	 * centre.
	 */
	private static final int CHEST_SEARCH_RADIUS = 5;
	/**
	 * Extra blocks allowed on x and z when testing whether a player is in the room; y always
	 * allows 2.
	 */
	private static final int ROOM_SLACK = 1;

	/**
	 * Holds one of the PHASE_ constants; synced so both sides read the same phase through
	 * getPhase.
	 */
	private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(MirrorBossEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER = SynchedEntityData.m_135353_(MirrorBossEntity.class, EntityDataSerializers.f_135041_);
	private static final EntityDataAccessor<String> DATA_OWNER_NAME = SynchedEntityData.m_135353_(MirrorBossEntity.class, EntityDataSerializers.f_135030_);

	private static final String KEY_HITS = "HitsOnPlayer";
	private static final String KEY_STUN_DAMAGE = "StunDamage";
	private static final String KEY_IDLE = "IdleTicks";
	private static final String KEY_OWNER = "Owner";
	private static final String KEY_OWNER_NAME = "OwnerName";
	private static final String KEY_CORE = "Core";
	private static final String KEY_ROOM = "Room";
	private static final String KEY_WALL = "Wall";
	private static final String KEY_FACING = "WallFacing";
	private static final String KEY_KILLED = "Killed";

	private int hitsOnPlayer;
	private float stunDamage;
	private int idleTicks;
	private int attackCooldown;
	private int ownerOutsideTicks;

	@Nullable
	private BlockPos corePos;
	/**
	 * Six ints: min x, y, z then max x, y, z of the room, as the clamp and room checks index it.
	 */
	@Nullable
	private int[] roomData;
	/**
	 * Same six-int min/max layout as roomData, bounding the blocks restoreMirror scans.
	 */
	@Nullable
	private int[] wallData;
	private Direction wallFacing = Direction.WEST;
	/**
	 * Set on the first server-side death and saved; it stops settleAndDiscard from restoring the
	 * wall.
	 */
	private boolean killed;
	/**
	 * Set once the encounter has been wrapped up, so the cleanup runs only once.
	 */
	private boolean settled;

	public MirrorBossEntity(EntityType<? extends MirrorBossEntity> type, Level level) {
		super(type, level);
		this.f_21364_ = 0;
		this.m_21530_();
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_()
			.m_22268_(Attributes.f_22276_, 200.0D)
			.m_22268_(Attributes.f_22279_, 0.30D)
			.m_22268_(Attributes.f_22281_, 5.0D)
			.m_22268_(Attributes.f_22278_, 1.0D)
			.m_22268_(Attributes.f_22277_, 48.0D)
			.m_22268_(Attributes.f_22282_, 0.0D);
	}

	// --- Synced data ----------------------------------------------------------------------------------

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Defaults are a passive phase, no owner and an empty owner name until bindOwner runs.
		this.f_19804_.m_135372_(DATA_PHASE, PHASE_PASSIVE);
		this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
		this.f_19804_.m_135372_(DATA_OWNER_NAME, "");
	}

	// --- Boss traits -----------------------------------------------------------------------------------

	public boolean m_7301_(MobEffectInstance effect) {
		return false;
	}

	/**
	 * Returns false for every fall, so falling never hurts the mirror.
	 */
	public boolean m_142535_(float distance, float multiplier, DamageSource source) {
		return false;
	}

	/**
	 * Returning false for every distance keeps the mirror from despawning when players are far
	 * away.
	 */
	public boolean m_6785_(double distance) {
		return false;
	}

	public boolean m_8023_() {
		return true;
	}

	public void m_6043_() {
	}

	protected boolean m_6125_() {
		return false;
	}

	protected float m_21519_(EquipmentSlot slot) {
		return 0.0F;
	}

	public boolean m_6149_() {
		return false;
	}

	// --- Phase & ownership ------------------------------------------------------------------------------

	public int getPhase() {
		return this.f_19804_.m_135370_(DATA_PHASE);
	}

	private void setPhase(int phase) {
		this.f_19804_.m_135381_(DATA_PHASE, phase);
	}

	public boolean isStunned() {
		return this.getPhase() == PHASE_STUNNED;
	}

	@Nullable
	public UUID getOwnerUuid() {
		return this.f_19804_.m_135370_(DATA_OWNER).orElse(null);
	}

	public String getOwnerName() {
		return this.f_19804_.m_135370_(DATA_OWNER_NAME);
	}

	/**
	 * Each slot gets either the shared empty stack or a copy of the owner's item, so changes to
	 * the mirror's gear never reach the player's own stacks.
	 */
	public void bindOwner(Player player) {
		this.f_19804_.m_135381_(DATA_OWNER, Optional.of(player.m_20148_()));
		this.f_19804_.m_135381_(DATA_OWNER_NAME, player.m_36316_().getName());
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack worn = player.m_6844_(slot);
			this.m_8061_(slot, worn.m_41619_() ? ItemStack.f_41583_ : worn.m_41777_());
		}
		// The copied gear is only worn, it never drops.
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			this.m_21409_(slot, 0.0F);
		}
	}

	/** Carries the cavern layout and activating core position so the mirror can restore its wall. */
	public void bindCavern(int[] roomData, int[] wallData, Direction wallFacing, BlockPos corePos) {
		this.roomData = roomData;
		this.wallData = wallData;
		this.wallFacing = wallFacing;
		// Stored as an immutable position so a mutable cursor passed in cannot move it later.
		this.corePos = corePos.m_7949_();
	}

	@Nullable
	private Player getOwner() {
		UUID uuid = this.getOwnerUuid();
		if (uuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}
		Player player = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
		if (player == null || player.m_9236_() != this.m_9236_()) {
			return null;
		}
		return player;
	}

	// --- Damage, phases, reward -------------------------------------------------------------------------

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Only the server applies damage; the client call always reports no hurt.
		if (this.m_9236_().f_46443_) {
			return false;
		}
		Player attacker = source.m_7639_() instanceof Player player ? player : null;
		// While stunned, a hit counts only if the direct source is a player and the attacker's
		// main-hand item carries the tag; projectiles and empty hands are refused.
		if (this.isStunned()) {
			boolean heavyHit = source.m_7640_() instanceof Player
				&& attacker != null
				&& attacker.m_21205_().m_204117_(ItemTags.f_271360_);
			if (!heavyHit) {
				return false;
			}
		}
		// Health is read before the hurt is applied, so the stun counter uses the real loss after
		// armour and other reductions.
		float healthBefore = this.m_21223_();
		boolean hurt = super.m_6469_(source, amount);
		if (!hurt) {
			return false;
		}
		// Any player-caused hurt resets the idle clock and wakes a passive mirror into attacking.
		if (attacker != null) {
			this.idleTicks = 0;
			if (this.getPhase() == PHASE_PASSIVE) {
				this.setPhase(PHASE_ATTACK);
			}
		}
		// Counting only while alive keeps a lethal hit from leaving the stun. Example: hits that
		// each remove 18 health add up to 18, 36, then 54, so the third hit reaches 50 and the
		// mirror attacks again.
		if (this.isStunned() && this.m_6084_()) {
			this.stunDamage += Math.max(healthBefore - this.m_21223_(), 0.0F);
			if (this.stunDamage >= STUN_DAMAGE_TO_BREAK) {
				this.stunDamage = 0.0F;
				this.hitsOnPlayer = 0;
				this.setPhase(PHASE_ATTACK);
			}
		}
		return true;
	}

	@Override
	public void m_6667_(DamageSource source) {
		// The killed flag makes the core, anger and loot steps run once; client calls and repeat
		// calls go straight to the parent.
		if (this.m_9236_().f_46443_ || this.killed) {
			super.m_6667_(source);
			return;
		}
		this.killed = true;

		Player player = this.getOwner();
		if (player != null) {
			EffectEvents.grantAnger(player);
		}
		if (this.corePos != null && this.m_9236_() instanceof ServerLevel serverLevel
			&& serverLevel.m_7702_(this.corePos) instanceof CavernCoreBlockEntity core) {
			core.setState(CavernCoreBlockEntity.STATE_BROKEN);
		}
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			this.placeLootChest(serverLevel);
		}
		// Marking settled stops a later settleAndDiscard from restoring the wall or resetting the
		// broken core.
		this.settled = true;
		super.m_6667_(source);
	}

	// --- AI ---------------------------------------------------------------------------------------------

	@Override
	protected void m_8024_() {
		// Order matters: the owner check, then the room check, then the idle limit, and only then
		// targeting, so a finished encounter never attacks on its last step.
		super.m_8024_();
		Player player = this.getOwner();
		if (player == null || !player.m_6084_()) {
			this.settleAndDiscard();
			return;
		}
		if (this.isInsideRoom(player)) {
			this.ownerOutsideTicks = 0;
		} else if (++this.ownerOutsideTicks >= LEAVE_GRACE_TICKS) {
			this.settleAndDiscard();
			return;
		}
		if (++this.idleTicks >= IDLE_LIMIT_TICKS) {
			// No fight for too long: reward the owner and end the encounter.
			EffectEvents.grantShield(player);
			if (this.m_9236_() instanceof ServerLevel serverLevel) {
				this.placeLootChest(serverLevel);
			}
			this.settleAndDiscard();
			return;
		}

		Player target = this.findTarget();
		// The cooldown also counts down when there is no target or the mirror is stunned.
		if (this.attackCooldown > 0) {
			this.attackCooldown--;
		}
		// A stunned mirror, or one with no valid target, stands still.
		if (target == null || this.isStunned()) {
			this.m_21573_().m_26573_();
			return;
		}
		this.m_21563_().m_24960_(target, 30.0F, 30.0F);
		double distance = this.m_20270_(target);
		if (distance > ATTACK_RANGE / 2.0D) {
			this.m_21573_().m_5624_(target, 1.0D);
		} else {
			this.m_21573_().m_26573_();
		}
		// A passive mirror follows and faces its target but never swings; the hit counter rises
		// only when the attack call reports success.
		if (this.getPhase() == PHASE_ATTACK && distance <= ATTACK_RANGE && this.attackCooldown <= 0) {
			this.attackCooldown = ATTACK_INTERVAL;
			if (this.m_7327_(target)) {
				this.hitsOnPlayer++;
				if (this.hitsOnPlayer >= HITS_TO_STUN) {
					this.hitsOnPlayer = 0;
					this.stunDamage = 0.0F;
					this.setPhase(PHASE_STUNNED);
					// Navigation stops at once so the stun takes hold on the same step.
					this.m_21573_().m_26573_();
				}
			}
		}
	}

	/** Keeps the mirror inside the room's box on every server tick. */
	@Override
	public void m_8119_() {
		super.m_8119_();
		if (this.m_9236_().f_46443_ || this.roomData == null || this.roomData.length < 6) {
			return;
		}
		this.clampInsideRoom();
	}

	private void clampInsideRoom() {
		// Room bounds, inset so the hitbox stays clear of the walls and ceiling.
		double minX = this.roomData[0] + 0.4D;
		double minY = this.roomData[1];
		double minZ = this.roomData[2] + 0.4D;
		double maxX = this.roomData[3] + 0.6D;
		double maxY = this.roomData[4] - 0.9D;
		double maxZ = this.roomData[5] + 0.6D;
		double x = Mth.m_14008_(this.m_20185_(), minX, maxX);
		double y = Mth.m_14008_(this.m_20186_(), minY, maxY);
		double z = Mth.m_14008_(this.m_20189_(), minZ, maxZ);
		// The position is set only when a coordinate was actually clamped.
		if (x != this.m_20185_() || y != this.m_20186_() || z != this.m_20189_()) {
			this.m_6034_(x, y, z);
		}
	}

	@Nullable
	private Player findTarget() {
		// Candidates must be alive, not spectators, not in creative mode and in the room, searched
		// within 48 blocks of the hitbox.
		AABB area = this.m_20191_().m_82400_(48.0D);
		List<Player> candidates = this.m_9236_().m_6443_(Player.class, area,
			candidate -> candidate.m_6084_() && !candidate.m_5833_() && !candidate.m_7500_() && this.isInsideRoom(candidate));
		if (candidates.isEmpty()) {
			return null;
		}
		// The owner wins whenever eligible; otherwise the nearest candidate by squared distance is
		// chosen.
		Player owner = this.getOwner();
		if (owner != null && candidates.contains(owner)) {
			return owner;
		}
		Player nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (Player candidate : candidates) {
			double distance = this.m_20280_(candidate);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = candidate;
			}
		}
		return nearest;
	}

	/**
	 * Tests the player's block position. Example: a room spanning x 10 to 20 accepts x from 9 to
	 * 21, and y reaches 2 below the floor and 2 above the top.
	 */
	private boolean isInsideRoom(Player player) {
		if (this.roomData == null || this.roomData.length < 6) {
			return true;
		}
		BlockPos pos = player.m_20183_();
		return pos.m_123341_() >= this.roomData[0] - ROOM_SLACK && pos.m_123341_() <= this.roomData[3] + ROOM_SLACK
			&& pos.m_123342_() >= this.roomData[1] - 2 && pos.m_123342_() <= this.roomData[4] + 2
			&& pos.m_123343_() >= this.roomData[2] - ROOM_SLACK && pos.m_123343_() <= this.roomData[5] + ROOM_SLACK;
	}

	// --- Loot ---------------------------------------------------------------------------------------------

	private void placeLootChest(ServerLevel level) {
		BlockPos pos = this.findChestSpot(level);
		if (pos == null) {
			return;
		}
		// The chest always faces west and is placed with full block updates.
		level.m_7731_(pos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.WEST), Block.UPDATE_ALL);
		if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
			this.fillLoot(chest);
		}
	}

	@Nullable
	private BlockPos findChestSpot(ServerLevel level) {
		// Searches square rings around the room's floor centre, nearest ring first.
		if (this.roomData == null || this.roomData.length < 6) {
			return null;
		}
		// Integer division picks the centre; x from 10 to 21 gives 15.
		int cx = (this.roomData[0] + this.roomData[3]) / 2;
		int cz = (this.roomData[2] + this.roomData[5]) / 2;
		int y = this.roomData[1];
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int ring = 0; ring <= CHEST_SEARCH_RADIUS; ring++) {
			for (int dx = -ring; dx <= ring; dx++) {
				for (int dz = -ring; dz <= ring; dz++) {
					// Only cells at Chebyshev distance equal to ring are tested, so each cell is
					// checked once and ring 0 is the centre alone.
					if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
						continue;
					}
					cursor.m_122178_(cx + dx, y, cz + dz);
					if (canPlaceChest(level, cursor)) {
						// The cursor is reused, so an immutable copy is returned.
						return cursor.m_7949_();
					}
				}
			}
		}
		return null;
	}

	private static boolean canPlaceChest(Level level, BlockPos pos) {
		// A spot needs a solid block below and no solid block at the spot or above it.
		return isSolid(level, pos.m_7495_()) && !isSolid(level, pos) && !isSolid(level, pos.m_7494_());
	}

	private static boolean isSolid(Level level, BlockPos pos) {
		// Solid here means the block has a non-empty collision shape.
		return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
	}

	private void fillLoot(ChestBlockEntity chest) {
		List<ItemStack> loot = new ArrayList<>(3);
		loot.add(new ItemStack(ModItems.CLEAR_TEAR.get()));
		// Counts range 5 to 8 here and 10 to 16 on the next stack, since the random bound is
		// exclusive.
		loot.add(new ItemStack(ModItems.PURE_AMETHYST.get(), 5 + this.m_217043_().m_188503_(4)));
		loot.add(new ItemStack(Items.f_151049_, 10 + this.m_217043_().m_188503_(7)));
		for (ItemStack stack : loot) {
			// Each stack tries up to 16 random slots; if every try hits an occupied slot, that
			// stack is not placed.
			for (int attempt = 0; attempt < 16; attempt++) {
				int slot = this.m_217043_().m_188503_(chest.m_6643_());
				if (chest.m_8020_(slot).m_41619_()) {
					chest.m_6836_(slot, stack);
					break;
				}
			}
		}
	}

	// --- Cleanup ---------------------------------------------------------------------------------------------

	/**
	 * Ends the encounter once. Unless the mirror was killed, the mirror wall is restored and the
	 * core is reset; the entity is discarded either way.
	 */
	private void settleAndDiscard() {

		if (!this.settled) {
			this.settled = true;
			if (this.m_9236_() instanceof ServerLevel serverLevel && !this.killed) {
				this.restoreMirror(serverLevel);
				if (this.corePos != null && serverLevel.m_7702_(this.corePos) instanceof CavernCoreBlockEntity core) {
					core.setState(CavernCoreBlockEntity.STATE_IDLE);
				}
			}
		}
		// Discarding happens on every call, even after the encounter has already been settled.
		this.m_146870_();
	}

	private void restoreMirror(ServerLevel level) {
		if (this.wallData == null || this.wallData.length < 6) {
			return;
		}
		BlockState mirror = ModBlocks.aimedMirror(this.wallFacing);
		BlockState deep = ModBlocks.DEEP_AMETHYST.get().m_49966_();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int x = this.wallData[0]; x <= this.wallData[3]; x++) {
			for (int y = this.wallData[1]; y <= this.wallData[4]; y++) {
				for (int z = this.wallData[2]; z <= this.wallData[5]; z++) {
					cursor.m_122178_(x, y, z);
					// Only blocks still equal to deep amethyst's default state become mirrors
					// again; anything else in the box is left alone.
					if (level.m_8055_(cursor) == deep) {
						level.m_7731_(cursor, mirror, Block.UPDATE_ALL);
					}
				}
			}
		}
	}

	// --- Persistence ----------------------------------------------------------------------------------

	@Override
	public void m_7380_(CompoundTag tag) {
		// Phase, attack cooldown and the owner-outside count are not saved, so after loading they
		// start from their defaults.
		super.m_7380_(tag);
		tag.m_128405_(KEY_HITS, this.hitsOnPlayer);
		tag.m_128350_(KEY_STUN_DAMAGE, this.stunDamage);
		tag.m_128405_(KEY_IDLE, this.idleTicks);
		tag.m_128379_(KEY_KILLED, this.killed);
		// Facing is stored as the direction's index and read back through the matching lookup on
		// load.
		tag.m_128405_(KEY_FACING, this.wallFacing.m_122411_());
		if (this.getOwnerUuid() != null) {
			tag.m_128362_(KEY_OWNER, this.getOwnerUuid());
		}
		tag.m_128359_(KEY_OWNER_NAME, this.getOwnerName());
		if (this.corePos != null) {
			// The core position is saved as a packed long.
			tag.m_128356_(KEY_CORE, this.corePos.m_121878_());
		}
		if (this.roomData != null) {
			tag.m_128385_(KEY_ROOM, this.roomData);
		}
		if (this.wallData != null) {
			tag.m_128385_(KEY_WALL, this.wallData);
		}
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.hitsOnPlayer = tag.m_128451_(KEY_HITS);
		this.stunDamage = tag.m_128457_(KEY_STUN_DAMAGE);
		this.idleTicks = tag.m_128451_(KEY_IDLE);
		this.killed = tag.m_128471_(KEY_KILLED);
		this.wallFacing = Direction.m_122376_(tag.m_128451_(KEY_FACING));
		if (tag.m_128403_(KEY_OWNER)) {
			this.f_19804_.m_135381_(DATA_OWNER, Optional.of(tag.m_128342_(KEY_OWNER)));
		}
		this.f_19804_.m_135381_(DATA_OWNER_NAME, tag.m_128461_(KEY_OWNER_NAME));
		if (tag.m_128441_(KEY_CORE)) {
			this.corePos = BlockPos.m_122022_(tag.m_128454_(KEY_CORE));
		}
		if (tag.m_128441_(KEY_ROOM)) {
			this.roomData = tag.m_128465_(KEY_ROOM);
		}
		if (tag.m_128441_(KEY_WALL)) {
			this.wallData = tag.m_128465_(KEY_WALL);
		}
		// A mirror saved after death stays settled, so reloading it cannot restore the wall.
		if (this.killed) {
			this.settled = true;
		}
	}
}
