// Stand-in for Curios' ICuriosItemHandler: the stacks in an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    List<SlotResult> findCurios(Item item);

    void setStack(String slotId, int index, ItemStack stack);

    /** One named slot list, as the charm slot the mod looks in. */
    final class Simple implements ICuriosItemHandler {
        private final LivingEntity wearer;
        private final List<SlotResult> slots = new ArrayList<>();

        public Simple(LivingEntity wearer) {
            this.wearer = wearer;
        }

        @Override
        public List<SlotResult> findCurios(Item item) {
            return slots.stream().filter(r -> r.stack().m_150930_(item)).toList();
        }

        @Override
        public void setStack(String slotId, int index, ItemStack stack) {
            slots.removeIf(r -> r.slotId().equals(slotId) && r.index() == index);
            slots.add(new SlotResult(slotId, index, stack));
        }
    }
}
