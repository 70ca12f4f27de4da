// Stand-in for Minecraft's ModelLayers: the game's own model layers that the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = layer("player", "main");
    public static final ModelLayerLocation f_171164_ = layer("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = layer("player", "outer_armor");
    public static final ModelLayerLocation f_171166_ = layer("player_slim", "main");
    public static final ModelLayerLocation f_171223_ = layer("zombie", "main");
    public static final ModelLayerLocation f_171226_ = layer("zombie", "inner_armor");
    public static final ModelLayerLocation f_171227_ = layer("zombie", "outer_armor");

    /**
     * Minecraft also records each layer in a set, rejecting duplicates; this stub does not.
     */
    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
