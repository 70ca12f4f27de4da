// Stand-in for Minecraft's DimensionSpecialEffects: how a dimension's sky, fog and ambient light look.
package net.minecraft.client.renderer;

public abstract class DimensionSpecialEffects {
    private final boolean constantAmbientLight;

    protected DimensionSpecialEffects(boolean constantAmbientLight) {
        this.constantAmbientLight = constantAmbientLight;
    }

    /** Whether entities are lit evenly rather than from above. */
    public boolean m_108885_() {
        return constantAmbientLight;
    }

    /** Whether the column at x, z is thick with fog. */
    public abstract boolean m_5781_(int x, int z);

    public static class OverworldEffects extends DimensionSpecialEffects {
        public OverworldEffects() {
            super(false);
        }

        @Override
        public boolean m_5781_(int x, int z) {
            return false;
        }
    }
}
