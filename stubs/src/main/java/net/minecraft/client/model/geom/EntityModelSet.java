// Stand-in for Minecraft's EntityModelSet: the layer definitions, the game's and the mods', baked into parts on demand.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();

    /** Starts with the game's layers: the humanoid for zombies and armour, the wide and slim player. */
    public EntityModelSet() {
        LayerDefinition humanoid = LayerDefinition.m_171565_(HumanoidModel.createMesh(4), 64, 64);
        for (ModelLayerLocation layer : new ModelLayerLocation[]{ModelLayers.f_171223_, ModelLayers.f_171226_, ModelLayers.f_171227_,
                ModelLayers.f_171164_, ModelLayers.f_171165_}) {
            roots.put(layer, humanoid);
        }
        roots.put(ModelLayers.f_171162_, LayerDefinition.m_171565_(PlayerModel.createMesh(false), 64, 64));
        roots.put(ModelLayers.f_171166_, LayerDefinition.m_171565_(PlayerModel.createMesh(true), 64, 64));
    }

    public void register(ModelLayerLocation layer, LayerDefinition definition) {
        roots.put(layer, definition);
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.bakeRoot();
    }
}
