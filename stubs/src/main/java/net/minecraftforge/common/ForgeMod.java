// Stand-in for Forge's ForgeMod: the attributes Forge adds.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers only the entity reach attribute, while Forge's ForgeMod registers several more
 * attributes.
 */
public class ForgeMod {
    static {
        RegistryManager.get(ForgeRegistries.Keys.ATTRIBUTES).register(new ResourceLocation("forge", "entity_reach"),
                new RangedAttribute("forge.entity_reach", 3.0, 0.0, 1024.0));
    }

    public static final RegistryObject<Attribute> ENTITY_REACH = RegistryObject.create(new ResourceLocation("forge", "entity_reach"), ForgeRegistries.ATTRIBUTES);
}
