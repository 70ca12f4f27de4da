package com.Torvoza.amethyst_craft.world;

import com.Torvoza.amethyst_craft.block.ModBlocks;
import com.Torvoza.amethyst_craft.block.entity.CavernCoreBlockEntity;
import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.slf4j.Logger;

/**
 * The boss room as a template structure piece, placed at a fixed offset from the cavern centre.
 * Placement is skipped unless the corridor columns in front of it are open air; after placing, the
 * shell around the room is sealed, the entry is cleared and the cavern cores are set up.
 */
public class BossRoomPiece extends TemplateStructurePiece {

    private static final ResourceLocation TEMPLATE = new ResourceLocation("amethyst_craft", "boss_room");

    // Fixed clockwise turn.
    private static final Rotation ROTATION = Rotation.CLOCKWISE_90;

    /** Offset of the template origin from the cavern centre. */
    private static final int OFFSET_X = 63;
    /**
     * The anchor methods subtract these same values. X and Z match BOSS_DX and BOSS_DZ in
     * AmethystCavernLayout.
     */
    private static final int OFFSET_Y = -8;
    private static final int OFFSET_Z = -10;

    /** Room interior in template space. */
    private static final int ROOM_X0 = 4, ROOM_Y0 = 4, ROOM_Z0 = 5;
    private static final int ROOM_X1 = 16, ROOM_Y1 = 9, ROOM_Z1 = 19;
    /** Wall extent in template space. */
    private static final int WALL_X0 = 3, WALL_Y0 = 3, WALL_X1 = 17, WALL_Y1 = 10;

    /** Template z planes of the mirror wall and the pure wall. */
    private static final int MIRROR_Z = 3;
    private static final int PURE_Z = 4;

    /**
     * X offsets from the cavern centre of the two corridor columns that must be open air (at the
     * centre's Y and Z) before the room is placed.
     */
    private static final int[] CORRIDOR_PROBE = {34, 37};

    /** Template-space box {x0,y0,z0,x1,y1,z1} left untouched by the shell seal. */
    private static final int[] CAVITY_BOX  = {3, 3, 5, 19, 10, 19};

    /** Template-space box {x0,y0,z0,x1,y1,z1} of the entry, cleared to air. */
    private static final int[] ENTRY_BOX   = {9, 7, 19, 11, 9, 25};

    /** What the shell seal fills air and fluids with. */
    private static final BlockState SHELL_FILL = Blocks.f_152550_.m_49966_();

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Keys already announced — each skip/place logs once per chunk. */
    private static final Set<String> LOGGED = ConcurrentHashMap.newKeySet();

    public BossRoomPiece(StructureTemplateManager structureManager, BlockPos cavernCenter) {
        // The template origin is the cavern centre shifted by the offsets.
        super(ModStructures.BOSS_ROOM_PIECE_TYPE, 0, structureManager, TEMPLATE, TEMPLATE.toString(),
              makeSettings(), cavernCenter.m_7918_(OFFSET_X, OFFSET_Y, OFFSET_Z));
    }

    public BossRoomPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        // Loaded pieces rebuild the same settings as new ones, so rotation and worldOf agree after
        // a reload.
        super(ModStructures.BOSS_ROOM_PIECE_TYPE, tag, context.f_226956_(), location -> makeSettings());
    }

    private static StructurePlaceSettings makeSettings() {
        return new StructurePlaceSettings().m_74379_(ROTATION).m_74377_(Mirror.NONE).m_74392_(true);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureFeatureManager,
                          ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBB,
                          ChunkPos chunkPos, BlockPos pivotPos) {
        // Runs independently in each chunk the piece touches and reads live blocks. One chunk can
        // skip while another places. A skip also skips sealing and core setup.
        if (!cavityReady(level)) { logSkip(level, chunkPos); return; }
        logPlace(chunkPos);
        // Order matters. The seal runs after the template so it fills only what the template left
        // as air or fluid. Cores are set up last so their block entities already exist.
        super.m_213694_(level, structureFeatureManager, chunkGenerator, random, chunkBB, chunkPos, pivotPos);
        sealShell(level, chunkBB);
        initCores(level, chunkBB);
    }

    // The anchor is the cavern centre the piece was built from.
    private int anchorX() {
        // The placement origin minus the offset gives back the cavern centre passed to the
        // constructor.
        return this.f_73658_.m_123341_() - OFFSET_X;
    }
    private int anchorY() {
        return this.f_73658_.m_123342_() - OFFSET_Y;
    }
    private int anchorZ() {
        return this.f_73658_.m_123343_() - OFFSET_Z;
    }

    /** Both corridor columns are open air. */
    private boolean cavityReady(WorldGenLevel level) {
        int ax = anchorX(), ay = anchorY(), az = anchorZ();
        for (int dx : CORRIDOR_PROBE)
            if (!level.m_8055_(new BlockPos(ax + dx, ay, az)).m_60795_()) return false;
        return true;
    }

    private void logSkip(WorldGenLevel level, ChunkPos chunkPos) {
        // Set.add returns false when the key is already present, so only the first call logs.
        if (!LOGGED.add("S" + chunkPos.f_45578_ + "," + chunkPos.f_45579_)) return;
        int ax = anchorX(), ay = anchorY(), az = anchorZ();
        LOGGER.info("[BossRoom] SKIP chunk=({}, {}) probe({}, {}, {})={} probe({}, {}, {})={}",
                chunkPos.f_45578_, chunkPos.f_45579_,
                ax + CORRIDOR_PROBE[0], ay, az, level.m_8055_(new BlockPos(ax + CORRIDOR_PROBE[0], ay, az)),
                ax + CORRIDOR_PROBE[1], ay, az, level.m_8055_(new BlockPos(ax + CORRIDOR_PROBE[1], ay, az)));
    }

    private void logPlace(ChunkPos chunkPos) {
        if (!LOGGED.add("P" + chunkPos.f_45578_ + "," + chunkPos.f_45579_)) return;
        // The piece's own bounds; locate gives the chunk corner, not this box.
        BoundingBox mine = this.m_73547_();
        if (mine == null) LOGGER.info("[BossRoom] PLACE chunk=({}, {}) anchor=({}, {}, {})",
                chunkPos.f_45578_, chunkPos.f_45579_, this.f_73658_.m_123341_(), this.f_73658_.m_123342_(), this.f_73658_.m_123343_());
        else LOGGER.info("[BossRoom] PLACE chunk=({}, {}) room x={}..{} y={}..{} z={}..{} (locate gives the chunk corner, NOT this box)",
                chunkPos.f_45578_, chunkPos.f_45579_,
                mine.m_162395_(), mine.m_162399_(), mine.m_162396_(), mine.m_162400_(), mine.m_162398_(), mine.m_162401_());
    }

    // Data markers are not used by this template.
    @Override
    protected void m_213704_(String dataName, BlockPos building, ServerLevelAccessor level,
                             RandomSource random, BoundingBox chunkBB) {}

    /**
     * Over the whole template volume, inside this chunk: clear the entry box to air, and outside the
     * cavity box replace air and fluid with the shell fill.
     */
    private void sealShell(WorldGenLevel level, BoundingBox chunkBB) {
        // With no template there is no size to walk, so nothing is sealed.
        if (f_73656_ == null) return;
        Vec3i size = f_73656_.m_163801_();
        BlockPos.MutableBlockPos w = new BlockPos.MutableBlockPos();
        // Walks unrotated template space. worldOf applies the rotation per block.
        for (int x = 0; x < size.m_123341_(); x++) for (int y = 0; y < size.m_123342_(); y++)
            for (int z = 0; z < size.m_123343_(); z++) {
                boolean mouth = inBox(ENTRY_BOX, x, y, z);
                if (mouth || !inBox(CAVITY_BOX, x, y, z)) {
                    BlockPos p = worldOf(x, y, z);
                    // Writes stay inside the current chunk's box, so each chunk seals only its own
                    // slice.
                    if (!chunkBB.m_71051_(p)) continue;
                    w.m_122190_(p);
                    if (mouth) {
                        if (!level.m_8055_(w).m_60795_()) level.m_7731_(w, Blocks.f_50016_.m_49966_(), 2);
                    } else if (level.m_8055_(w).m_60795_() || !level.m_8055_(w).m_60819_().m_76178_()) level.m_7731_(w, SHELL_FILL, 2);
                }
            }
    }

    /**
     * Find the placed cores in this chunk and tell each its room box, the mirror wall's and pure
     * wall's boxes, and which way it faces.
     */
    private void initCores(WorldGenLevel level, BoundingBox chunkBB) {
        BoundingBox roomWorld = this.m_73547_();
        // Chunks that do not overlap the piece skip the block scan.
        if (roomWorld == null || !roomWorld.m_71049_(chunkBB)) return;
        int[] room = worldBox(ROOM_X0, ROOM_Y0, ROOM_Z0, ROOM_X1, ROOM_Y1, ROOM_Z1);
        int[] mirror = worldBox(WALL_X0, WALL_Y0, MIRROR_Z, WALL_X1, WALL_Y1, MIRROR_Z);
        int[] pure = worldBox(WALL_X0, WALL_Y0, PURE_Z, WALL_X1, WALL_Y1, PURE_Z);
        // Scans only the overlap of this chunk and the piece's box.
        int x0 = Math.max(chunkBB.m_162395_(), roomWorld.m_162395_()), y0 = Math.max(chunkBB.m_162396_(), roomWorld.m_162396_()), z0 = Math.max(chunkBB.m_162398_(), roomWorld.m_162398_());
        int x1 = Math.min(chunkBB.m_162399_(), roomWorld.m_162399_()), y1 = Math.min(chunkBB.m_162400_(), roomWorld.m_162400_()), z1 = Math.min(chunkBB.m_162401_(), roomWorld.m_162401_());
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockState s = level.m_8055_(m.m_122178_(x, y, z));
            if (s.m_60713_(ModBlocks.CAVERN_CORE.get())
                    && level.m_7702_(m) instanceof CavernCoreBlockEntity cc) {
                cc.setup(room, mirror, pure, WALL_FACING);
            }
        }
    }

    /** The facing passed to every core. */
    private static final Direction WALL_FACING = Direction.WEST;

    private static boolean inBox(int[] box, int x, int y, int z) {
        return x >= box[0] && x <= box[3] && y >= box[1] && y <= box[4] && z >= box[2] && z <= box[5];
    }

    /** The placed world-space [x0,y0,z0,x1,y1,z1] for a template-space box — handles the rotation. */
    private int[] worldBox(int ax, int ay, int az, int bx, int by, int bz) {
        // The quarter turn maps template x onto a world z span, so the transformed corners can
        // come out swapped. min/max restores lower-to-upper order.
        BlockPos a = worldOf(ax, ay, az), b = worldOf(bx, by, bz);
        return new int[] {Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
                          Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_())};
    }

    private BlockPos worldOf(int x, int y, int z) {
        // Rotates about the template origin first, then offsets by the placement origin.
        return StructureTemplate.m_74563_(f_73657_, new BlockPos(x, y, z)).m_121955_(this.f_73658_);
    }
}
