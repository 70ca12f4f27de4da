// Stand-in for Forge's ForgeCapabilities.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

/**
 * Only the item handler here; Forge also offers energy and fluid capabilities.
 */
public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("item_handler");
}
