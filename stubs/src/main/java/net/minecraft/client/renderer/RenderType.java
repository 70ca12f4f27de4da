// Stand-in for Minecraft's RenderType: a kind of geometry, its vertex layout and the shader that draws it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = chunk("solid", () -> GameRenderer.f_172591_);
    private static final RenderType CUTOUT_MIPPED = chunk("cutout_mipped", () -> GameRenderer.f_172608_);
    private static final RenderType CUTOUT = chunk("cutout", () -> GameRenderer.f_172609_);
    private static final RenderType TRANSLUCENT = chunk("translucent", () -> GameRenderer.f_172610_);
    private static final RenderType TRIPWIRE = chunk("tripwire", () -> GameRenderer.f_172603_);
    private static final Map<ResourceLocation, RenderType> ENTITY = new HashMap<>();

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    @Nullable
    private final ResourceLocation texture;
    private final Supplier<ShaderInstance> shader;
    /** Whether back faces are culled; a type that draws both sides turns culling off and, like the game, on again after. */
    private final boolean cull;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, @Nullable ResourceLocation texture,
                       Supplier<ShaderInstance> shader, boolean cull) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.texture = texture;
        this.shader = shader;
        this.cull = cull;
    }

    private static RenderType chunk(String name, Supplier<ShaderInstance> shader) {
        return new RenderType(name, DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, null, shader, true);
    }

    /** The block layers, in the order the level draws them. */
    public static List<RenderType> m_110506_() {
        return List.of(SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT, TRIPWIRE);
    }

    public static RenderType m_110466_() {
        return TRANSLUCENT;
    }

    /** An entity's model with its texture: positions and UVs, drawn with both sides of each face. */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY.computeIfAbsent(texture, t -> new RenderType("entity_cutout_no_cull", DefaultVertexFormat.f_85817_,
                VertexFormat.Mode.QUADS, t, GameRenderer::entityCutoutNoCull, false));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /** Draws the builder's batch with this type's shader and texture; without a shader the batch is dropped. */
    public void end(BufferBuilder builder) {
        ShaderInstance s = shader.get();
        if (s == null) {
            builder.discard();
            return;
        }
        RenderSystem.setShader(() -> s);
        if (texture != null) RenderSystem.setShaderTexture(0, texture);
        if (!cull) RenderSystem.disableCull();
        builder.drawWithShader();
        if (!cull) RenderSystem.enableCull();
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (texture == null ? "" : ":" + texture) + "]";
    }
}
