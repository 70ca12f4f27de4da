// Stand-in for Minecraft's ContainerLevelAccess: where a menu's block is, if anywhere.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override
        public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> fn) {
            return Optional.empty();
        }
    };

    /** create: the menu's block at pos in level. */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> fn) {
                return Optional.of(fn.apply(level, pos));
            }
        };
    }

    <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> fn);

    default <T> T m_39299_(BiFunction<Level, BlockPos, T> fn, T otherwise) {
        return m_6721_(fn).orElse(otherwise);
    }
}
