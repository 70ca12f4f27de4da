// Stand-in for Minecraft's HumanoidArmorLayer: draws worn armour with the inner (legs) or outer armour model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final A innerModel;
    private final A outerModel;

    /**
     * modelManager is ignored here; Minecraft's layer reads the armour-trim atlas from it.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    /** Each worn piece draws its model with a texture named after the item. */
    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float partialTick) {
        for (EquipmentSlot slot : ARMOR) {
            ItemStack stack = entity.m_6844_(slot);
            if (stack.m_41619_()) continue;
            A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
            ResourceLocation item = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            ResourceLocation texture = new ResourceLocation(item.m_135827_(), "textures/models/armor/" + item.m_135815_() + ".png");
            // This stub draws any non-empty stack with all parts shown, without Minecraft's
            // armour-item check, material texture names, dye, trims or glint.
            model.renderToBuffer(pose, buffers.m_6299_(RenderType.entityCutoutNoCull(texture)), packedLight);
        }
    }
}
