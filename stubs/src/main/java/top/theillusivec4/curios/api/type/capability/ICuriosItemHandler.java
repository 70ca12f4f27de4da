// Stand-in for Curios' ICuriosItemHandler: the stacks in an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    List<SlotResult> findCurios(Item item);

    /** One named slot list, as the charm slot the mod looks in. */
    final class Simple implements ICuriosItemHandler {
        private final List<SlotResult> slots = new ArrayList<>();

        public Simple(LivingEntity wearer) {
        }

        @Override
        public List<SlotResult> findCurios(Item item) {
            return slots.stream().filter(r -> r.stack().m_150930_(item)).toList();
        }
    }
}
