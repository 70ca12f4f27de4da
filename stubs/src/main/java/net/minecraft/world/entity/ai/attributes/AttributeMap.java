// Stand-in for Minecraft's AttributeMap: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        if (!supplier.m_22258_(attribute)) return null;
        return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a, supplier.m_22245_(a)));
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance inst = m_22146_(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return inst.m_22135_();
    }

    public boolean m_22171_(Attribute attribute) {
        return supplier.m_22258_(attribute);
    }
}
