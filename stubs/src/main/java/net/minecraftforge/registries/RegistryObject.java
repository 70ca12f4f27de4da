// Stand-in for Forge's RegistryObject: the value a DeferredRegister filled in at registration.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;
    private IForgeRegistry<? super T> lookup;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** An object looked up by id in the registry when first asked for. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, IForgeRegistry<T> registry) {
        RegistryObject<U> ro = new RegistryObject<>(id);
        ro.lookup = registry;
        return ro;
    }

    void set(T value) {
        this.value = value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null && lookup != null) value = (T) lookup.getValue(id);
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    public ResourceLocation getId() {
        return id;
    }
}
