// Stand-in for Minecraft's ViewArea: the 16-block sections around the camera that the level renderer can draw.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ViewArea {
    public ChunkRenderDispatcher.RenderChunk[] f_110843_;
    private final Level level;
    private final int viewDistance;
    private int centerX = Integer.MIN_VALUE;
    private int centerZ = Integer.MIN_VALUE;

    public ViewArea(Level level, int viewDistance) {
        this.level = level;
        this.viewDistance = viewDistance;
        // This stub leaves the sections empty until repositionCamera first runs, whereas
        // Minecraft's ViewArea creates them in its constructor.
        this.f_110843_ = new ChunkRenderDispatcher.RenderChunk[0];
    }

    /** Re-centres the sections on the chunk column the camera is in. */
    public void repositionCamera(double x, double z) {
        int cx = (int) Math.floor(x) >> 4;
        int cz = (int) Math.floor(z) >> 4;
        if (cx == centerX && cz == centerZ) return;
        centerX = cx;
        centerZ = cz;
        int side = viewDistance * 2 + 1;
        int height = level.m_141928_() >> 4;
        f_110843_ = new ChunkRenderDispatcher.RenderChunk[side * side * height];
        int i = 0;
        for (int dx = -viewDistance; dx <= viewDistance; dx++) {
            for (int dz = -viewDistance; dz <= viewDistance; dz++) {
                for (int sy = 0; sy < height; sy++) {
                    f_110843_[i++] = new ChunkRenderDispatcher.RenderChunk(
                            new BlockPos((cx + dx) << 4, level.m_141937_() + (sy << 4), (cz + dz) << 4));
                }
            }
        }
    }
}
