// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension, with its players, entities, sky and fog colours.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final DimensionSpecialEffects effects;
    /** The colours the client clears to, set by the host for the time of day it shows. */
    public Vec3 skyColor = new Vec3(0.47, 0.65, 1.0);
    public Vec3 fogColor = new Vec3(0.7, 0.82, 1.0);

    public ClientLevel(ResourceKey<Level> dimension, DimensionSpecialEffects effects) {
        super(dimension, true);
        this.effects = effects;
    }

    public DimensionSpecialEffects m_104583_() {
        return effects;
    }

    /** Every entity the level holds, in the order they were added. */
    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof AbstractClientPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** The client's entity tick: each entity ages by one tick; where it is still comes from the server. */
    public void tickEntities() {
        for (Entity e : allEntities()) e.f_19797_++;
    }

    public Vec3 m_171660_(Vec3 pos, float partialTick) {
        return skyColor;
    }
}
