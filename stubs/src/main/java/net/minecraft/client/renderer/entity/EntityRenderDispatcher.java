// Stand-in for Minecraft's EntityRenderDispatcher: finds each entity's renderer and draws it relative to the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** Full sky light, no block light: the stand-in level has no light sources. */
    private static final int SKY_LIGHT = 15;

    @Nullable
    public Camera f_114358_;
    @Nullable
    public Entity f_114359_;
    @Nullable
    private Level level;
    private Quaternionf cameraOrientation = new Quaternionf();
    private boolean shouldRenderShadow = true;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    /** Makes a renderer for every registered provider, as a resource reload does. */
    public void reload(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> made = new LinkedHashMap<>();
        providers.forEach((type, provider) -> made.put(type, provider.create(context)));
        renderers = Collections.unmodifiableMap(made);
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return renderers;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** prepare: the level, the camera and the entity under the crosshair for this frame. */
    public void m_114408_(Level level, Camera camera, @Nullable Entity crosshairPickEntity) {
        this.level = level;
        this.f_114358_ = camera;
        this.f_114359_ = crosshairPickEntity;
        this.cameraOrientation = new Quaternionf(camera.rotation());
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    public void m_252923_(Quaternionf orientation) {
        this.cameraOrientation = orientation;
    }

    public void m_114468_(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }

    /** shouldRender: the entity has a renderer and that renderer sees it in the frustum. */
    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        return renderer != null && renderer.shouldRender(entity, frustum, camX, camY, camZ);
    }

    /** render: draws the entity at x, y, z relative to the camera; an entity without a renderer is skipped. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        pose.m_85836_();
        pose.m_85850_().m_252922_().translate((float) x, (float) y, (float) z);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
        pose.m_85849_();
    }

    /** getPackedLightCoords: block light in the low half, sky light (15 under open sky) in the high half. */
    public <E extends Entity> int m_114394_(E entity, float partialTick) {
        Level at = level != null ? level : entity.m_9236_();
        int sky = at.m_45527_(BlockPos.m_274561_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_())) ? SKY_LIGHT : 0;
        return sky << 20;
    }
}
