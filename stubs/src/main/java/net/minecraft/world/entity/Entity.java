// Stand-in for Minecraft's Entity: position, motion, box, rotation, synched and persistent data, saving.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft's Entity, it has no riding, fire, air, water or portal handling, and its
 * movement meets only block collision shapes.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float f_19859_;
    /** Position at the start of this tick, for drawing between ticks. */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19860_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public int f_19797_;
    public float f_19789_;
    public int f_19802_;
    protected boolean f_19861_;
    public boolean f_19862_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private boolean noGravity;
    private boolean shiftKeyDown;
    @Nullable
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_());
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity ----

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    /** setId: a client's copy takes the server's id. */
    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    // ---- position ----

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public double m_20227_(double scale) {
        return position.f_82480_ + m_20206_() * scale;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    /**
     * Always 0.85 of the height here, where Minecraft gives several kinds their own eye height: a
     * standing player gets 1.62 in Minecraft but 1.8 times 0.85 = 1.53 here.
     */
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public double m_20208_(double scale) {
        return m_20185_() + (2.0 * f_19796_.m_188500_() - 1.0) * m_20205_() * scale;
    }

    public double m_20187_() {
        return m_20227_(f_19796_.m_188500_());
    }

    public double m_20262_(double scale) {
        return m_20189_() + (2.0 * f_19796_.m_188500_() - 1.0) * m_20205_() * scale;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = m_20205_() / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_146867_() {
        f_19790_ = m_20185_();
        f_19791_ = m_20186_();
        f_19792_ = m_20189_();
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    // ---- size and box ----

    public float m_20205_() {
        return type.m_20678_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public AABB m_20191_() {
        return bb;
    }

    public double m_20270_(Entity other) {
        return Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20096_() {
        return f_19861_;
    }

    /** Moves by the offset one axis at a time, stopping at block collision boxes. */
    public void m_6478_(MoverType type, Vec3 offset) {
        double dx = offset.f_82479_;
        double dy = offset.f_82480_;
        double dz = offset.f_82481_;
        AABB box = m_20191_();
        // A blocked axis is dropped whole, where Minecraft clips it to where the boxes touch, so
        // falling 0.5 onto a floor 0.3 below leaves the entity hanging 0.3 above it yet marked on
        // the ground; Minecraft also can step up ledges and zeroes blocked sideways motion, which
        // this does not.
        if (dy != 0 && collides(box.m_82386_(0, dy, 0))) dy = 0;
        box = box.m_82386_(0, dy, 0);
        if (dx != 0 && collides(box.m_82386_(dx, 0, 0))) dx = 0;
        box = box.m_82386_(dx, 0, 0);
        if (dz != 0 && collides(box.m_82386_(0, 0, dz))) dz = 0;
        f_19862_ = dx != offset.f_82479_ || dz != offset.f_82481_;
        f_19861_ = offset.f_82480_ < 0 && dy != offset.f_82480_;
        if (dy != offset.f_82480_) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        m_20101_();
    }

    /**
     * Block shapes only; Minecraft's collision also counts the world border and collidable
     * entities.
     */
    private boolean collides(AABB box) {
        int x0 = Mth.m_14107_(box.f_82288_), x1 = Mth.m_14107_(box.f_82291_);
        int y0 = Mth.m_14107_(box.f_82289_), y1 = Mth.m_14107_(box.f_82292_);
        int z0 = Mth.m_14107_(box.f_82290_), z1 = Mth.m_14107_(box.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    VoxelShape shape = level.m_8055_(p).m_60812_(level, p);
                    for (AABB part : shape.toAabbs()) {
                        if (part.m_82386_(x, y, z).m_82381_(box)) return true;
                    }
                }
            }
        }
        return false;
    }

    /** Calls entityInside for every block whose cell the box overlaps. */
    protected void m_20101_() {
        AABB box = m_20191_();
        int x0 = Mth.m_14107_(box.f_82288_ + 1.0E-7), x1 = Mth.m_14107_(box.f_82291_ - 1.0E-7);
        int y0 = Mth.m_14107_(box.f_82289_ + 1.0E-7), y1 = Mth.m_14107_(box.f_82292_ - 1.0E-7);
        int z0 = Mth.m_14107_(box.f_82290_ + 1.0E-7), z1 = Mth.m_14107_(box.f_82293_ - 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    if (m_213877_()) return;
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = level.m_8055_(p);
                    s.m_60682_(level, p, this);
                }
            }
        }
    }

    // ---- ticking and life ----

    public void m_8119_() {
        m_6075_();
    }

    public void m_6075_() {
        f_19790_ = m_20185_();
        f_19791_ = m_20186_();
        f_19792_ = m_20189_();
        if (f_19802_ > 0) f_19802_--;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20159_() {
        return false;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * Minecraft skips the sound for a silent entity; this stub has no silent flag and always plays
     * it.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    public net.minecraft.sounds.SoundSource m_5720_() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    /** Moves the entity to the position, in another level when it is one. */
    public boolean m_264318_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        // Moves this same object into the new level; Minecraft makes a copy there and removes this
        // one as having changed dimension.
        if (target != level) {
            level.removeEntity(this);
            level = target;
            target.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        return true;
    }

    // ---- data ----

    /** Forge's per-entity data that mods keep across saves. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes only position, UUID, rotation and Forge data, with rotation under YRot and XRot
        // where Minecraft writes a two-float Rotation list beside motion, air, fire and more.
        ListTag pos = new ListTag();
        pos.add(new DoubleTag(m_20185_()));
        pos.add(new DoubleTag(m_20186_()));
        pos.add(new DoubleTag(m_20189_()));
        tag.m_128365_("Pos", pos);
        tag.m_128362_("UUID", uuid);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        m_6034_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        yRot = tag.m_128457_("YRot");
        xRot = tag.m_128457_("XRot");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + String.format("%.2f, %.2f, %.2f", m_20185_(), m_20186_(), m_20189_()) + "]";
    }
}
