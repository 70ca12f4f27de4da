// Stand-in for Forge's ToolActions.
package net.minecraftforge.common;

import java.util.Set;

/**
 * Only sword actions here; Forge also defines axe, shovel, hoe and shears actions.
 */
public class ToolActions {
    public static final ToolAction SWORD_DIG = ToolAction.get("sword_dig");
    public static final ToolAction SWORD_SWEEP = ToolAction.get("sword_sweep");
    public static final Set<ToolAction> DEFAULT_SWORD_ACTIONS = Set.of(SWORD_DIG, SWORD_SWEEP);
}
