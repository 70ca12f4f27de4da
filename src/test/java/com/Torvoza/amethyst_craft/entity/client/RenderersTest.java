package com.Torvoza.amethyst_craft.entity.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import com.Torvoza.amethyst_craft.TestHost;
import com.Torvoza.amethyst_craft.entity.AmethystHunterEntity;
import com.Torvoza.amethyst_craft.entity.AmethystHuskEntity;
import com.Torvoza.amethyst_craft.entity.MirrorBossEntity;
import com.Torvoza.amethyst_craft.entity.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import standin.Client;
import standin.Host;

class RenderersTest {
    private static final Host HOST = TestHost.client();
    private static final Minecraft MC = HOST.client.minecraft;
    private static final EntityRenderDispatcher DISPATCHER = MC.m_91290_();

    /** Draws the entity facing south at the origin; the vertex positions it sent, in blocks. */
    private static List<float[]> draw(Entity entity) {
        List<float[]> vertices = new ArrayList<>();
        VertexConsumer recorder = new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                vertices.add(new float[]{(float) x, (float) y, (float) z});
                return this;
            }

            @Override
            public void m_5752_() {
            }
        };
        DISPATCHER.m_114384_(entity, 0, 0, 0, 0.0F, 1.0F, new PoseStack(), type -> recorder, 0);
        return vertices;
    }

    /** Width across x of what was drawn, in model pixels. */
    private static float widthOf(Entity entity) {
        List<float[]> v = draw(entity);
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float[] p : v) {
            min = Math.min(min, p[0]);
            max = Math.max(max, p[0]);
        }
        return Math.round((max - min) * 16.0F);
    }

    @Test
    void theFourEntityTypesGetRenderersAndTheHunterLayerBakes() {
        Map<EntityType<?>, EntityRenderer<?>> renderers = DISPATCHER.renderers();
        assertInstanceOf(MirrorBossRenderer.class, renderers.get(ModEntities.MIRROR_BOSS.get()));
        assertInstanceOf(AmethystHunterRenderer.class, renderers.get(ModEntities.AMETHYST_HUNTER.get()));
        assertInstanceOf(AmethystHuskRenderer.class, renderers.get(ModEntities.AMETHYST_HUSK.get()));
        assertInstanceOf(ThrownItemRenderer.class, renderers.get(ModEntities.CRYSTAL_BOLT.get()));

        HOST.client.models.bakeLayer(AmethystHunterModel.HUNTER_LAYER).m_171324_("body").m_171324_("wing_left");
        AmethystHunterEntity hunter = ModEntities.AMETHYST_HUNTER.get().m_20615_(MC.f_91073_);
        // Body, two wings and three crystal slabs: six boxes of six four-cornered faces.
        assertEquals(6 * 6 * 4, draw(hunter).size());
    }

    @Test
    void theBossWearsItsOwnersArmModelWhenTheOwnerIsHere() {
        MirrorBossEntity boss = ModEntities.MIRROR_BOSS.get().m_20615_(MC.f_91073_);
        MirrorBossRenderer renderer = (MirrorBossRenderer) DISPATCHER.getRenderer(boss);
        // Wide arms are 4 pixels, so the figure is 16 across; slim arms make it 14.
        assertEquals(16.0F, widthOf(boss));
        assertEquals(new ResourceLocation("textures/entity/player/wide/steve.png"), renderer.m_5478_(boss));

        boss.bindOwner(MC.f_91074_);
        assertEquals(16.0F, widthOf(boss));
        ResourceLocation skin = new ResourceLocation("amethyst_craft", "textures/entity/test_skin.png");
        MC.m_91109_().register(MC.f_91074_.m_20148_(), skin, "slim");
        assertEquals(14.0F, widthOf(boss));
        assertEquals(skin, renderer.m_5478_(boss));

        // An owner this client has not loaded: wide arms, the skin looked up by profile.
        MirrorBossEntity away = ModEntities.MIRROR_BOSS.get().m_20615_(MC.f_91073_);
        away.bindOwner(HOST.join("Alex", 0.5, 64, 0.5));
        MC.m_91109_().register(away.getOwnerUuid(), skin, "slim");
        assertEquals(16.0F, widthOf(away));
        assertEquals(skin, renderer.m_5478_(away));
        assertEquals(14.0F, widthOf(boss));
    }

    /** A mob spawned on the server, floating, with its feet at y. */
    private static <T extends Entity> T spawnOnServer(EntityType<T> type, double x, double y, double z) {
        T mob = type.m_20615_(HOST.server.m_129783_());
        mob.m_6034_(x, y, z);
        mob.m_20242_(true);
        HOST.server.m_129783_().m_7967_(mob);
        return mob;
    }

    @Test
    void theServersMobsInViewAreDrawnWithTheirTextures() {
        double x = -9000.5, eye = 100.5, z = 0.5;
        standLookingSouth(x, eye, z);
        // Looking south: a husk straight ahead (the middle of its body at eye height), a hunter to its side, a husk behind.
        AmethystHuskEntity front = spawnOnServer(ModEntities.AMETHYST_HUSK.get(), x, eye - 1.125, z + 5);
        AmethystHunterEntity hunter = spawnOnServer(ModEntities.AMETHYST_HUNTER.get(), x + 2, eye - 0.45, z + 5);
        AmethystHuskEntity back = spawnOnServer(ModEntities.AMETHYST_HUSK.get(), x, eye - 1.125, z - 5);
        HOST.tick(1);
        HOST.client.frame();
        List<Integer> drawn = HOST.client.drawnEntities.stream().map(Entity::m_19879_).toList();
        assertTrue(drawn.containsAll(List.of(front.m_19879_(), hunter.m_19879_())), drawn.toString());
        assertFalse(drawn.contains(back.m_19879_()));

        // The husk's plain grey fills the middle of the image; the hunter's plain teal shows too.
        int width = MC.m_91385_().f_83915_;
        int height = MC.m_91385_().f_83916_;
        ByteBuffer rgba = pixels();
        Set<List<Integer>> colours = new HashSet<>();
        for (int i = 0; i < width * height; i++) colours.add(rgb(rgba, i * 4));
        int centre = (height / 2 * width + width / 2) * 4;
        assertEquals(List.of(112, 112, 112), rgb(rgba, centre));
        assertTrue(colours.contains(List.of(0, 150, 136)));
    }

    @Test
    void aHoveringHuntersWingsFlapInTheFramesTheClientDraws() {
        double x = 9000.5, eye = 100.5, z = 0.5;
        ServerPlayer player = standLookingSouth(x, eye, z);
        // Eight blocks south of the player the hunter holds its place; the stone between keeps it from shooting.
        AmethystHunterEntity hunter = spawnOnServer(ModEntities.AMETHYST_HUNTER.get(), x, eye - 0.45, z + 8);
        HOST.server.m_129783_().m_46597_(BlockPos.m_274561_(x, eye, z + 4), Blocks.f_50069_.m_49966_());
        hunter.m_6710_(player);
        HOST.tick(1);
        // The client's copy came at age 0 and has aged one tick since.
        Entity copy = MC.f_91073_.m_6815_(hunter.m_19879_());
        assertEquals(1, copy.f_19797_);
        HOST.client.frame();
        ByteBuffer before = pixels();
        Vec3 at = copy.m_20182_();
        HOST.tick(4);
        HOST.client.frame();
        ByteBuffer after = pixels();

        // The wings are drawn at another angle; the body and crystal, in the middle column, stay put.
        assertEquals(at, copy.m_20182_());
        assertFalse(before.equals(after));
        int width = MC.m_91385_().f_83915_;
        int height = MC.m_91385_().f_83916_;
        Set<List<Integer>> middle = new HashSet<>();
        for (int row = 0; row < height; row++) {
            int i = (row * width + width / 2) * 4;
            assertEquals(before.getInt(i), after.getInt(i));
            middle.add(rgb(before, i));
        }
        assertTrue(middle.contains(List.of(0, 150, 136)));
        // They flap up and down: past the crystal's edge, where only the wings reach, the top rises and falls.
        assertNotEquals(wingTop(0), wingTop(4), 0.1F);
    }

    /** The highest point drawn beyond the crystal's half-width, for a hunter of the given age. */
    private static float wingTop(int age) {
        AmethystHunterEntity hunter = ModEntities.AMETHYST_HUNTER.get().m_20615_(MC.f_91073_);
        hunter.f_19797_ = age;
        float top = -Float.MAX_VALUE;
        for (float[] p : draw(hunter)) if (Math.abs(p[0]) > 0.4F) top = Math.max(top, p[1]);
        return top;
    }

    /** The client's player joins with its eyes at (x, eye, z), floating, looking south. */
    private static ServerPlayer standLookingSouth(double x, double eye, double z) {
        ServerPlayer player = HOST.join(Client.PLAYER_NAME, x, eye - 1.62, z);
        player.m_20242_(true);
        MC.f_91074_.m_7678_(x, eye - MC.f_91074_.m_20192_(), z, 0.0F, 0.0F);
        return player;
    }

    private static List<Integer> rgb(ByteBuffer rgba, int index) {
        return List.of(rgba.get(index) & 255, rgba.get(index + 1) & 255, rgba.get(index + 2) & 255);
    }

    /** The main target's pixels as the last frame left them, RGBA from the bottom row up. */
    private static ByteBuffer pixels() {
        int width = MC.m_91385_().f_83915_;
        int height = MC.m_91385_().f_83916_;
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, MC.m_91385_().f_83920_);
        ByteBuffer rgba = BufferUtils.createByteBuffer(width * height * 4);
        GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
        return rgba;
    }
}
