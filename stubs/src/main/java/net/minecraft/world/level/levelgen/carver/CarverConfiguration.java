// Stand-in for Minecraft's CarverConfiguration: how often a carver starts and which blocks it may carve.
package net.minecraft.world.level.levelgen.carver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only probability and the replaceable blocks are read from JSON; the real configuration also
 * holds a y range, y scale, lava level and debug settings.
 */
public class CarverConfiguration {
    /** probability */
    public final float f_67859_;
    public final Predicate<BlockState> replaceable;

    public CarverConfiguration(JsonObject json) {
        this.f_67859_ = json.get("probability").getAsFloat();
        this.replaceable = blocks(json.get("replaceable"));
    }

    /** "#tag", one block id or a list of ids. */
    private static Predicate<BlockState> blocks(JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            TagKey<Block> tag = BlockTags.create(new ResourceLocation(json.getAsString().substring(1)));
            return state -> state.m_204336_(tag);
        }
        Set<ResourceLocation> ids = new HashSet<>();
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            ids.add(new ResourceLocation(e.getAsString()));
        }
        return state -> ids.contains(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }
}
