package com.Torvoza.amethyst_craft.entity;

import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Список сущностей с иммунитетом.
 *
 * <p>Добавляйте сюда новые сущности <b>явно</b> — через {@code Table.IMMUNE}.
 */
public final class EntityWhitelist {

    /** Initialization-on-demand холдер: один {@code Set.of(...)} на classload. */
    private static final class Table {
        /**
         * The holder defers get() until the first isImmune call. Set.of throws on duplicates, so
         * list each type once.
         */
        private static final Set<EntityType<?>> IMMUNE = Set.of(
                ModEntities.MIRROR_BOSS.get()
        );
    }

    /**
     * Есть ли у {@code entity} иммунитет.
     *
     * @param entity любая сущность мира
     * @return {@code true} если тип сущности в списке
     */
    public static boolean isImmune(Entity entity) {
        // Matches by type, so every instance of a listed type is immune.
        return Table.IMMUNE.contains(entity.m_6095_());
    }

    private EntityWhitelist() {}
}
