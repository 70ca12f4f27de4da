// Stand-in for Minecraft's EntityRendererProvider: makes an entity type's renderer from the client's parts.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet models;
        private final ModelManager modelManager;
        private final ItemInHandRenderer itemInHandRenderer;

        /**
         * This stub's context carries only the dispatcher, model set, model manager and
         * item-in-hand renderer; Minecraft's also supplies the item renderer, font and resource
         * manager.
         */
        public Context(EntityRenderDispatcher dispatcher, EntityModelSet models, ModelManager modelManager, ItemInHandRenderer itemInHandRenderer) {
            this.dispatcher = dispatcher;
            this.models = models;
            this.modelManager = modelManager;
            this.itemInHandRenderer = itemInHandRenderer;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return dispatcher;
        }

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return models.bakeLayer(layer);
        }

        public ModelManager m_266367_() {
            return modelManager;
        }

        public ItemInHandRenderer m_234598_() {
            return itemInHandRenderer;
        }
    }
}
