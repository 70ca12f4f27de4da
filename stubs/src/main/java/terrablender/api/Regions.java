// Stand-in for TerraBlender's Regions: the registered regions, the vanilla overworld's among them.
package terrablender.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/**
 * Keeps registered regions in a static list seeded with a vanilla overworld region of weight 10,
 * and get filters that list by type under a lock.
 */
public final class Regions {
    /** The vanilla overworld region's weight, against which the registered regions' weights count. */
    private static final int VANILLA_WEIGHT = 10;
    private static final List<Region> REGIONS = new ArrayList<>(List.of(
            new Region(new ResourceLocation("overworld"), RegionType.OVERWORLD, VANILLA_WEIGHT) {
                @Override
                public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
                    addModifiedVanillaOverworldBiomes(mapper, builder -> {});
                }
            }));

    private Regions() {
    }

    public static synchronized void register(Region region) {
        REGIONS.add(region);
    }

    public static synchronized List<Region> get(RegionType type) {
        return REGIONS.stream().filter(r -> r.getType() == type).toList();
    }
}
