// Stand-in for Minecraft's BlockPlaceContext: where a block item will place its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43627_;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.m_43718_());
        this.relativePos = m_43718_().m_82425_().m_121945_(m_43718_().m_82434_());
        this.f_43627_ = m_43725_().m_8055_(m_43718_().m_82425_()).m_60629_(this);
    }

    @Override
    public BlockPos m_8083_() {
        return f_43627_ ? super.m_8083_() : relativePos;
    }

    public boolean m_7059_() {
        return f_43627_ || m_43725_().m_8055_(m_8083_()).m_60629_(this);
    }
}
