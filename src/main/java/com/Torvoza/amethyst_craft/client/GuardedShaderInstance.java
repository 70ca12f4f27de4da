/*
 * A ShaderInstance, built like any other from a resource provider, location and vertex format,
 * that runs the inherited m_173363_ and then IrisBridge.reclaimOutputWrites, in that order.
 */
package com.Torvoza.amethyst_craft.client;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class GuardedShaderInstance extends ShaderInstance {

    public GuardedShaderInstance(ResourceProvider resources, ResourceLocation shader, VertexFormat format) throws IOException {
        super(resources, shader, format);
    }

    @Override
    public void m_173363_() {
        super.m_173363_();
        IrisBridge.reclaimOutputWrites();
    }
}
