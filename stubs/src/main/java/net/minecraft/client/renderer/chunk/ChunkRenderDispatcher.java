// Stand-in for Minecraft's ChunkRenderDispatcher: builds the sections the level renderer draws.
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class ChunkRenderDispatcher {
    /** One 16-block cube of the level. */
    public static class RenderChunk {
        private final BlockPos origin;

        public RenderChunk(BlockPos origin) {
            this.origin = origin;
        }

        public AABB m_202440_() {
            return new AABB(origin.m_123341_(), origin.m_123342_(), origin.m_123343_(),
                    origin.m_123341_() + 16, origin.m_123342_() + 16, origin.m_123343_() + 16);
        }
    }
}
