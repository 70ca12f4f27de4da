// Stand-in for Minecraft's CreativeModeTab: a tab listing items in the order they are accepted.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    /**
     * The name and icon are dropped in this stub; Minecraft keeps them for the tab's title and
     * icon.
     */
    private CreativeModeTab(Component displayName, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.displayItemsGenerator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds the tab's contents, as the game does when the creative screen opens. */
    public void m_269498_(ItemDisplayParameters parameters) {
        List<ItemStack> out = new ArrayList<>();
        // Every stack is kept here, whatever its visibility; Minecraft leaves SEARCH_TAB_ONLY
        // stacks out of the tab and throws on a stack added twice or with a count other than 1.
        displayItemsGenerator.m_257865_(parameters, (stack, visibility) -> out.add(stack));
        displayItems = List.copyOf(out);
    }

    public List<ItemStack> m_260957_() {
        return displayItems;
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    public record ItemDisplayParameters(FeatureFlagSet f_268709_, boolean f_268429_) {
        public ItemDisplayParameters() {
            this(FeatureFlags.f_244332_, false);
        }
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack, TabVisibility visibility);

        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> { };

        public Builder m_257941_(Component name) {
            this.displayName = name;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(displayName, icon, generator);
        }
    }
}
