// Stand-in for Curios' CuriosApi: each living entity's curio slots.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Gives each entity one initially empty curio handler, kept in a weak map and always returned
 * present.
 */
public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ICuriosItemHandler inv = INVENTORIES.computeIfAbsent(entity, e -> new ICuriosItemHandler.Simple(e));
        return LazyOptional.of(() -> inv);
    }
}
