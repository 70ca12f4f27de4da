// Stand-in for TerraBlender's ModifiedVanillaOverworldBuilder: the vanilla overworld's biome points.
package terrablender.api;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

public class ModifiedVanillaOverworldBuilder {
    /** The stand-in's vanilla overworld: plains at the surface (depth 0), whatever the other climate values. */
    public List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> build() {
        Climate.Parameter full = Climate.Parameter.m_186822_(-1.0F, 1.0F);
        return List.of(Pair.of(Climate.m_186798_(full, full, full, full, Climate.Parameter.m_186820_(0.0F), full, 0.0F),
                ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains"))));
    }
}
