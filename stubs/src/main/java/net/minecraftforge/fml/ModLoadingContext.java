// Stand-in for Forge's ModLoadingContext: collects the configs a mod registers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId = "minecraft";
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /**
     * Here configs only collect in a list; Forge hands each to the active mod container.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeModId));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
