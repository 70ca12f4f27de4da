/*
 * Holds the saved layout of a cavern core: two six-int boxes called room and mirror, an optional
 * pureWall box, a facing and a state number. setup fills all of them at once and sets initialized,
 * while setState changes only the state; both call m_6596_ after writing. m_183515_ and m_142466_
 * save and restore the same fields under the KEY_ constants plus the literal keys "Init" and
 * "Active".
 */
package com.Torvoza.amethyst_craft.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CavernCoreBlockEntity extends BlockEntity {

    /**
     * The states are plain ints stored in the tag; the Active fallback in m_142466_ only yields
     * STATE_IDLE or STATE_ACTIVE, so STATE_BROKEN survives a reload only through the State key.
     */
    public static final int STATE_IDLE   = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_BROKEN = 2;

    private static final String KEY_ROOM = "Room";
    private static final String KEY_MIRROR = "Mirror";
    private static final String KEY_PURE_WALL = "PureWall";
    private static final String KEY_FACING = "Facing";
    private static final String KEY_STATE = "State";

    /**
     * Six zeros until setup or a load with a Room key replaces them; mirror starts the same way.
     */
    private int[] room = new int[6];
    private int[] mirror = new int[6];
    @Nullable
    private int[] pureWall;
    private Direction facing = Direction.NORTH;
    private int state = STATE_IDLE;
    /**
     * False for a freshly constructed entity; only setup, or a load whose Init flag is true, makes
     * it true.
     */
    private boolean initialized;

    public CavernCoreBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.CAVERN_CORE_BE.get(), pPos, pBlockState);
    }

    /**
     * Stores the passed arrays themselves, so later changes a caller makes to them show through
     * getRoom, getMirror and getPureWall; it also resets the state to STATE_IDLE.
     */
    public void setup(int[] room, int[] mirror, @Nullable int[] pureWall, Direction facing) {
        this.room = room;
        this.mirror = mirror;
        this.pureWall = pureWall;
        this.facing = facing;
        this.state = STATE_IDLE;
        this.initialized = true;
        m_6596_();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int[] getRoom() {
        return room;
    }

    public int[] getMirror() {
        return mirror;
    }

    @Nullable
    public int[] getPureWall() {
        return pureWall;
    }

    /**
     * With no pureWall the mirror box is returned instead, so the result is non-null whenever
     * mirror is.
     */
    public int[] getTriggerWall() {
        return pureWall != null ? pureWall : mirror;
    }

    public Direction getFacing() {
        return facing;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // m_6596_ is skipped when nothing changes, e.g. calling setState(STATE_ACTIVE) twice in a
        // row calls it once.
        if (this.state != state) {
            this.state = state;
            m_6596_();
        }
    }

    @Override
    protected void m_183515_(CompoundTag pTag) {
        super.m_183515_(pTag);
        pTag.m_128385_(KEY_ROOM, room);
        pTag.m_128385_(KEY_MIRROR, mirror);
        // PureWall is written only when present, which is how m_142466_ tells that it should come
        // back as null.
        if (pureWall != null) {
            pTag.m_128385_(KEY_PURE_WALL, pureWall);
        }
        pTag.m_128405_(KEY_FACING, facing.m_122411_());
        pTag.m_128405_(KEY_STATE, state);
        pTag.m_128379_("Init", initialized);
    }

    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        // Room and Mirror keep their current arrays when their keys are absent, whereas PureWall
        // is reset to null.
        if (pTag.m_128441_(KEY_ROOM)) room = pTag.m_128465_(KEY_ROOM);
        if (pTag.m_128441_(KEY_MIRROR)) mirror = pTag.m_128465_(KEY_MIRROR);
        pureWall = pTag.m_128441_(KEY_PURE_WALL) ? pTag.m_128465_(KEY_PURE_WALL) : null;
        facing = Direction.m_122376_(pTag.m_128451_(KEY_FACING));
        // Without a State key the boolean Active decides: true gives STATE_ACTIVE, otherwise
        // STATE_IDLE.
        if (pTag.m_128441_(KEY_STATE)) state = pTag.m_128451_(KEY_STATE);
        else state = pTag.m_128471_("Active") ? STATE_ACTIVE : STATE_IDLE;
        initialized = pTag.m_128471_("Init");
    }
}
