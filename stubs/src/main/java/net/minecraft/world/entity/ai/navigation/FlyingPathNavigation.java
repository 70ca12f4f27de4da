// Stand-in for Minecraft's FlyingPathNavigation: the route is a straight line through the air.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    /**
     * These three flags are stored but never read, while in Minecraft they steer path building.
     */
    private boolean canOpenDoors;
    private boolean canPassDoors;
    private boolean canFloat;

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_26440_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public void m_7008_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    public void m_26443_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    @Override
    protected boolean flies() {
        return true;
    }
}
