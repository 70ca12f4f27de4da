// Stand-in for Minecraft's ShaderInstance: a GL program built from a core shader JSON and the GLSL files it names.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

/**
 * The JSON, at assets/&lt;namespace&gt;/shaders/core/&lt;path&gt;.json, names a "vertex" and a
 * "fragment" program (read from shaders/core/&lt;program&gt;.vsh and .fsh; a program name without
 * a namespace is in "minecraft"), lists "samplers" as {"name"} and "uniforms" as {"name", "type",
 * "count", "values"}. Attributes are bound from the vertex format's element names, in order.
 */
public class ShaderInstance implements AutoCloseable {
    private static final Logger LOGGER = LogManager.getLogger("ShaderInstance");
    private static final Pattern SAMPLER_SLOT = Pattern.compile("Sampler(\\d+)");

    private final String name;
    private final int program;
    private final List<String> samplerNames = new ArrayList<>();
    private final List<Integer> samplerLocations = new ArrayList<>();
    /** Only uniforms the linked program really has; a declared one it lacks is left out. */
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private boolean closed;

    public ShaderInstance(ResourceProvider resources, ResourceLocation shader, VertexFormat format) throws IOException {
        this.name = shader.toString();
        ResourceLocation jsonLocation = new ResourceLocation(shader.m_135827_(), "shaders/core/" + shader.m_135815_() + ".json");
        JsonObject json;
        try (Reader reader = new InputStreamReader(resources.open(jsonLocation), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Shader " + jsonLocation + " is not a JSON object: " + e.getMessage(), e);
        }
        String vertex = readProgram(resources, string(json, "vertex", jsonLocation), ".vsh");
        String fragment = readProgram(resources, string(json, "fragment", jsonLocation), ".fsh");
        int vertexShader = compile(GL20.GL_VERTEX_SHADER, vertex);
        int fragmentShader;
        try {
            fragmentShader = compile(GL20.GL_FRAGMENT_SHADER, fragment);
        } catch (IOException e) {
            GL20.glDeleteShader(vertexShader);
            throw e;
        }
        this.program = link(vertexShader, fragmentShader, format.getElementAttributeNames());
        try {
            // A "blend" entry in the JSON is not read here, so applying this shader sets no blend
            // mode, unlike the game's ShaderInstance, which parses that entry and applies it along
            // with the program.
            readSamplers(json, jsonLocation);
            readUniforms(json, jsonLocation);
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
    }

    private static String string(JsonObject json, String key, ResourceLocation where) throws IOException {
        JsonElement e = json.get(key);
        if (e == null || !e.isJsonPrimitive()) throw new IOException("Shader " + where + " has no \"" + key + "\" program");
        return e.getAsString();
    }

    private static String readProgram(ResourceProvider resources, String program, String extension) throws IOException {
        ResourceLocation id = new ResourceLocation(program);
        try (InputStream in = resources.open(new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + extension))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private int compile(int type, String source) throws IOException {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IOException("Shader " + name + ": " + (type == GL20.GL_VERTEX_SHADER ? "vertex" : "fragment")
                    + " program does not compile: " + log.strip());
        }
        return shader;
    }

    private int link(int vertex, int fragment, List<String> attributes) throws IOException {
        int id = GL20.glCreateProgram();
        GL20.glAttachShader(id, vertex);
        GL20.glAttachShader(id, fragment);
        for (int i = 0; i < attributes.size(); i++) GL20.glBindAttribLocation(id, i, attributes.get(i));
        GL20.glLinkProgram(id);
        GL20.glDetachShader(id, vertex);
        GL20.glDetachShader(id, fragment);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(id, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetProgramInfoLog(id);
            GL20.glDeleteProgram(id);
            throw new IOException("Shader " + name + " does not link: " + log.strip());
        }
        return id;
    }

    private void readSamplers(JsonObject json, ResourceLocation where) throws IOException {
        JsonArray samplers = json.has("samplers") ? json.getAsJsonArray("samplers") : new JsonArray();
        for (JsonElement e : samplers) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("name")) throw new IOException("Shader " + where + " has a sampler without a name");
            String sampler = e.getAsJsonObject().get("name").getAsString();
            samplerNames.add(sampler);
            samplerLocations.add(GL20.glGetUniformLocation(program, sampler));
        }
    }

    private void readUniforms(JsonObject json, ResourceLocation where) throws IOException {
        JsonArray list = json.has("uniforms") ? json.getAsJsonArray("uniforms") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject u = e.getAsJsonObject();
            if (!u.has("name") || !u.has("type") || !u.has("count")) {
                throw new IOException("Shader " + where + " has a uniform without name, type or count: " + u);
            }
            String uniform = u.get("name").getAsString();
            JsonArray values = u.has("values") ? u.getAsJsonArray("values") : new JsonArray();
            float[] defaults = new float[values.size()];
            for (int i = 0; i < defaults.length; i++) defaults[i] = values.get(i).getAsFloat();
            int location = GL20.glGetUniformLocation(program, uniform);
            Uniform made;
            try {
                made = new Uniform(uniform, u.get("type").getAsString(), u.get("count").getAsInt(), location, defaults);
            } catch (IllegalArgumentException ex) {
                throw new IOException("Shader " + where + ": " + ex.getMessage(), ex);
            }
            if (location < 0) {
                LOGGER.warn("Shader {} declares uniform {} that its program does not have", name, uniform);
                continue;
            }
            uniforms.put(uniform, made);
        }
    }

    /** The named uniform, or null when the JSON does not declare it or the program lacks it. */
    @Nullable
    public Uniform m_173356_(String uniform) {
        return uniforms.get(uniform);
    }

    /**
     * Makes this the program in use, binds RenderSystem's shader textures to the samplers
     * (SamplerN takes texture slot N, other names their place in the list) and uploads every
     * changed uniform.
     */
    public void m_173363_() {
        if (closed) throw new IllegalStateException("Shader " + name + " is closed");
        GL20.glUseProgram(program);
        for (int i = 0; i < samplerNames.size(); i++) {
            int location = samplerLocations.get(i);
            if (location < 0) continue;
            Matcher slot = SAMPLER_SLOT.matcher(samplerNames.get(i));
            int unit = slot.matches() ? Integer.parseInt(slot.group(1)) : i;
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, RenderSystem.getShaderTexture(unit));
            GL20.glUniform1i(location, unit);
        }
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        for (Uniform u : uniforms.values()) u.upload();
    }

    /** Deletes the program; a second call does nothing. */
    @Override
    public void close() {
        if (closed) return;
        closed = true;
        GL20.glDeleteProgram(program);
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}
