package com.Torvoza.amethyst_craft.client;

import com.Torvoza.amethyst_craft.compat.RendererCompat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * The narrow, reflection-only bridge to the Iris shader loader.
 *
 * <h2>Design rules for this class</h2>
 *
 * <ul>
 *   <li><strong>Zero compile dependency on Iris.</strong> The mod jar must load without
 *       Iris present; every Iris type is reached through {@code Class.forName} and
 *       {@link Method}/{@link Field} handles. Nothing in this file imports
 *       {@code net.irisshaders}.</li>
 *   <li><strong>Failures are reported once.</strong> A missing core member disables the
 *       bridge with one log line, and later failures are reported with a single
 *       {@code warn}, so a renamed class never floods the log per frame.</li>
 * </ul>
 *
 * <p>Nothing here is synchronised.
 */
public final class IrisBridge {

    private static final Logger LOGGER = LogManager.getLogger("amethyst_craft/iris");

    // ---------- Probe state. Resolved once; a miss among the core members disables the bridge. ----------

    private static boolean probed;
    private static boolean available;
    private static boolean reportedFailure;

    private static Method getPipelineManager;     // Iris.getPipelineManager()        (static, public)
    private static Method getPipelineNullable;    // PipelineManager.getPipelineNullable()
    private static Method getSodiumTerrainPipeline; // WorldRenderingPipeline.getSodiumTerrainPipeline()

    private static Field terrainSolidFramebuffer;     // SodiumTerrainPipeline.terrainSolidFramebuffer
    private static Field terrainCutoutFramebuffer;    // SodiumTerrainPipeline.terrainCutoutFramebuffer
    private static Field translucentFramebuffer;      // SodiumTerrainPipeline.translucentFramebuffer
    /** {@code SodiumTerrainPipeline.shadowFramebuffer}, or {@code null} when absent. Swapped
     *  for the same duration as the three above. */
    private static Field terrainShadowFramebuffer;
    private static Method bind;                   // GlFramebuffer.bind()
    private static Method bindAsReadBuffer;       // GlFramebuffer.bindAsReadBuffer()
    private static Method drawBuffers;            // GlFramebuffer.drawBuffers(int[])
    private static Method getColorAttachment;     // GlFramebuffer.getColorAttachment(int)
    private static Field attachments;             // GlFramebuffer.attachments (private, read reflectively)
    private static Method attachmentsSize;        // size() on the attachments field's type
    private static Method isDepthColorLocked;     // DepthColorStorage.isDepthColorLocked() (static, public)
    /** {@code ShaderRenderingPipeline} and its {@code shouldOverrideShaders()}. */
    private static Class<?> shaderPipelineClass;
    private static Method shouldOverrideShaders;
    /** {@code ShadowRenderingState.areShadowsCurrentlyBeingRendered()}. */
    private static Method shadowsBeingRendered;
    /** {@code GlFramebuffer.hasDepthAttachment()}. A swapped shadow framebuffer only gets a
     *  depth attachment when the one it replaces had one. */
    private static Method hasDepthAttachment;
    private static Object apiInstance;            // IrisApi.INSTANCE
    private static Method isShaderPackInUse;      // IrisApi.isShaderPackInUse()
    /** Iris: {@code GlFramebuffer()}, the empty form that {@link #addColorAttachment} fills. */
    private static Constructor<?> newFramebuffer;
    /** Iris: {@code GlFramebuffer.addColorAttachment(int, int)}. */
    private static Method addColorAttachment;
    /** Iris: {@code GlFramebuffer.drawBuffers(int[])}, to reproduce the original's MRT. */
    private static Method drawBuffersMethod;
    /** Iris: {@code GlFramebuffer.readBuffer(int)}. */
    private static Method readBufferMethod;
    /** Iris: {@code IrisRenderSystem.framebufferTexture2D(fbo, attachment, target, tex, mip, layer)}. */
    private static Method framebufferTexture2D;
    /** Iris: {@code GlFramebuffer.getStatus()}. */
    private static Method framebufferStatus;
    /** Iris: {@code GlFramebuffer.getId()}. */
    private static Method framebufferId;
    /** Set while the terrain framebuffers are swapped for an off-screen pass. */
    private static boolean swapActive;
    /** Nesting depth of swaps; {@link #swapActive} clears only when the outermost one is restored. */
    private static int swapDepth;
    private static long lastSwapTrace;
    private static boolean swapReported;
    /** {@code ShadowRenderer.ACTIVE}. */
    private static Field shadowActive;
    private static long lastStage;
    private static int stageCalls;
    private static int stageShadowCalls;
    private static int forcedPathCount;
    /** Slots replaced by core-shader windows since the last stage report. */
    private static int forcedCoreCount;

    /** The chunk renderer's {@code irisChunkProgramOverrides} field. */
    private static Field chunkRendererOverrideField;
    /** {@code IrisChunkProgramOverrides.programs}, the terrain program table. */
    private static Field terrainProgramsField;
    /** {@code net.irisshaders.iris.pipeline.programs.ShaderMap} and its fields. */
    private static Class<?> shaderMapClass;
    private static Class<?> shaderKeyClass;
    private static Field shaderMapShaders;
    private static long lastDiag;
    private static long lastSample;
    private static long lastProbe;
    /** Single-pixel read buffer shared by the diagnostics. */
    private static ByteBuffer readback;

    private IrisBridge() {
        // Static-only.
    }

    /** {@code true} once the core Iris members resolved; probes on the first call. */
    public static boolean available() {
        // The first caller pays for the class lookups; later calls only read the cached result.
        if (!probed) {
            probe();
        }
        return available;
    }

    /**
     * Whether Iris reports a shader pack in use. When the API cannot be asked, a pack is
     * assumed to be in use.
     */
    public static boolean shadersActive() {
        if (!available()) {
            return false;
        }
        // With no API method to ask, a pack is assumed to be in use, so the shader-pack paths stay
        // on.
        if (isShaderPackInUse == null) {
            return true;
        }
        try {
            return (Boolean) isShaderPackInUse.invoke(apiInstance);
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static void probe() {
        // The flag is set first, so a probe is never repeated, even one that partly failed.
        probed = true;
        try {
            Class<?> iris = Class.forName("net.irisshaders.iris.Iris");
            Class<?> manager = Class.forName("net.irisshaders.iris.pipeline.PipelineManager");
            Class<?> pipeline = Class.forName("net.irisshaders.iris.pipeline.WorldRenderingPipeline");
            Class<?> terrain = Class.forName("net.irisshaders.iris.pipeline.SodiumTerrainPipeline");
            Class<?> fb = Class.forName("net.irisshaders.iris.gl.framebuffer.GlFramebuffer");

            getPipelineManager = iris.getMethod("getPipelineManager");
            getPipelineNullable = manager.getMethod("getPipelineNullable");
            getSodiumTerrainPipeline = pipeline.getMethod("getSodiumTerrainPipeline");

            terrainSolidFramebuffer = declared(terrain, "terrainSolidFramebuffer");
            terrainCutoutFramebuffer = declared(terrain, "terrainCutoutFramebuffer");
            translucentFramebuffer = declared(terrain, "translucentFramebuffer");

            bind = fb.getMethod("bind");
            bindAsReadBuffer = fb.getMethod("bindAsReadBuffer");
            drawBuffers = fb.getMethod("drawBuffers", int[].class);
            getColorAttachment = fb.getMethod("getColorAttachment", int.class);
            hasDepthAttachment = fb.getMethod("hasDepthAttachment");

            attachments = declared(fb, "attachments");
            // size() is resolved on the field's declared type, so it works on whatever object the
            // field holds.
            attachmentsSize = attachments.getType().getMethod("size");
            // Core. If any of these are missing the bridge stays off.
            available = true;

            // The shadow field is optional: missing it keeps the bridge on, and the swap simply
            // skips that field.
            try {
                terrainShadowFramebuffer = declared(terrain, "shadowFramebuffer");
            } catch (Throwable ignored) {
                terrainShadowFramebuffer = null;
            }
        } catch (Throwable t) {
            available = false;
            LOGGER.info("[iris] No Iris-based shader loader found through the known API; shader-pack "
                    + "integration stays off.");
            return; // leave every hook below null so nothing is even half-bound
        }

        // Tolerant members: probed separately so a renamed or absent extra can never take
        // the core down with it.
        try {
            Class<?> fb = Class.forName("net.irisshaders.iris.gl.framebuffer.GlFramebuffer");
            Class<?> rs = Class.forName("net.irisshaders.iris.gl.IrisRenderSystem");
            newFramebuffer = fb.getConstructor();
            addColorAttachment = fb.getMethod("addColorAttachment", int.class, int.class);
            drawBuffersMethod = fb.getMethod("drawBuffers", int[].class);
            readBufferMethod = fb.getMethod("readBuffer", int.class);
            framebufferStatus = fb.getMethod("getStatus");
            framebufferId = fb.getMethod("getId");
            framebufferTexture2D
                    = rs.getMethod("framebufferTexture2D", int.class, int.class, int.class, int.class, int.class, int.class);
        } catch (Throwable t) {
            // Only the constructor is cleared; swapTerrainFramebuffers checks it alone before
            // using the other attachment members.
            newFramebuffer = null;
            LOGGER.info("[iris] No framebuffer attachment API ({}); the off-screen pass keeps "
                    + "Iris' own framebuffers.", t.toString());
        }

        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v1.IrisApi");
            apiInstance = api.getField("INSTANCE").get(null);
            Method m = api.getMethod("isShaderPackInUse");
            // The method is kept only when it returns a primitive boolean, so the Boolean cast in
            // shadersActive cannot meet another type.
            if (m.getReturnType() == boolean.class) {
                isShaderPackInUse = m;
            }
        } catch (Throwable t) {
            apiInstance = null;
            isShaderPackInUse = null;
        }
        try {
            Class<?> dc = Class.forName("net.irisshaders.iris.gl.blending.DepthColorStorage");
            Method m = dc.getMethod("isDepthColorLocked");
            // The same return-type check keeps outputLocked's Boolean cast sound.
            isDepthColorLocked = (m.getReturnType() == boolean.class) ? m : null;
        } catch (Throwable t) {
            isDepthColorLocked = null;
        }
        try {
            shaderPipelineClass = Class.forName("net.irisshaders.iris.pipeline.ShaderRenderingPipeline");
            shouldOverrideShaders = shaderPipelineClass.getMethod("shouldOverrideShaders");
        } catch (Throwable t) {
            shaderPipelineClass = null;
            shouldOverrideShaders = null;
        }
        try {
            shadowsBeingRendered = Class.forName("net.irisshaders.iris.shadows.ShadowRenderingState")
                    .getMethod("areShadowsCurrentlyBeingRendered");
        } catch (Throwable t) {
            shadowsBeingRendered = null;
        }
        try {
            Class<?> shadowRenderer = Class.forName("net.irisshaders.iris.shadows.ShadowRenderer");
            shadowActive = shadowRenderer.getField("ACTIVE");
        } catch (Throwable t) {
            shadowActive = null;
        }
        try {
            Class<?> overrides = Class.forName(
                    "net.irisshaders.iris.compat.sodium.impl.shader_overrides.IrisChunkProgramOverrides");
            terrainProgramsField = overrides.getDeclaredField("programs");
            terrainProgramsField.setAccessible(true);
        } catch (Throwable t) {
            terrainProgramsField = null;
            LOGGER.info("[iris] No terrain program table ({}); the off-screen pass keeps Iris' "
                    + "own terrain programs.", t.toString());
        }
        try {
            shaderMapClass = Class.forName("net.irisshaders.iris.pipeline.programs.ShaderMap");
            shaderMapShaders = declared(shaderMapClass, "shaders");
            shaderKeyClass = Class.forName("net.irisshaders.iris.pipeline.programs.ShaderKey");
        } catch (Throwable t) {
            shaderMapShaders = null;
            shaderKeyClass = null;
            LOGGER.info("[iris] No terrain shader-map table ({}); extension shaders are left as the "
                    + "pack wired them.", t.toString());
        }
    }

    /** {@code ShaderKey} name / official {@code GameRenderer} field / SRG field triples for the
     *  core shaders. {@code "null"} marks a key with no vanilla counterpart. */
    private static final String[] CORE_SHADER_SLOTS = {
            "BASIC",                 "positionShader",                   "f_172579_",
            "BASIC_COLOR",           "positionColorShader",              "f_172580_",
            "TEXTURED",              "positionTexShader",                "f_172582_",
            "TEXTURED_COLOR",        "positionTexColorShader",           "f_172583_",
            "SKY_BASIC",             "positionShader",                   "f_172579_",
            "SKY_BASIC_COLOR",       "positionColorShader",              "f_172580_",
            "SKY_TEXTURED",          "positionTexShader",                "f_172582_",
            "SKY_TEXTURED_COLOR",    "positionTexColorShader",           "f_172583_",
            "CLOUDS",                "null",                             "null",
            "CLOUDS_SODIUM",         "null",                             "null",
            "WEATHER",               "null",                             "null",
    };

    /** The same triples for the entity and block-entity shaders. */
    private static final String[] ENTITY_SHADER_SLOTS = {
            "ENTITIES_SOLID",            "rendertypeEntitySolidShader",
            "f_172614_",                 "ENTITIES_SOLID_DIFFUSE",
            "rendertypeEntitySolidShader",               "f_172614_",
            "ENTITIES_SOLID_BRIGHT",     "rendertypeEntitySolidShader",
            "f_172614_",                 "ENTITIES_CUTOUT",
            "rendertypeEntityCutoutShader",                "f_172615_",
            "ENTITIES_CUTOUT_DIFFUSE",   "rendertypeEntityCutoutShader",
            "f_172615_",                 "ENTITIES_TRANSLUCENT",
            "rendertypeEntityTranslucentShader",                 "f_172620_",
            "ENTITIES_ALPHA",            "rendertypeEntityAlphaShader",
            "f_172626_",                 "ENTITIES_EYES",
            "rendertypeEyesShader",                "f_172627_",
            "ENTITIES_EYES_TRANS",       "rendertypeEntityTranslucentEmissiveShader",
            "f_234217_",                 "GLINT",
            "rendertypeGlintShader",                "f_172594_",
            "LEASH",                     "rendertypeLeashShader",
            "f_172629_",                 "LIGHTNING",
            "rendertypeLightningShader",                "f_172602_",
            "TEXT",                      "rendertypeTextShader",
            "f_172598_",                 "TEXT_INTENSITY",
            "rendertypeTextIntensityShader",                "f_172599_",
            "TEXT_BG",                   "rendertypeTextBackgroundShader",
            "f_268423_",                 "TEXT_BE",
            "rendertypeTextShader",                "f_172598_",
            "TEXT_INTENSITY_BE",         "rendertypeTextIntensityShader",
            "f_172599_",                 "BLOCK_ENTITY",
            "rendertypeEntitySolidShader",                "f_172614_",
            "BLOCK_ENTITY_BRIGHT",       "rendertypeEntitySolidShader",
            "f_172614_",                 "BLOCK_ENTITY_DIFFUSE",
            "rendertypeEntitySolidShader",                "f_172614_",
            "BE_TRANSLUCENT",            "rendertypeEntityTranslucentShader",
            "f_172620_",
    };

    /** {@link #swapSlotTable} has reported its misses once. */
    private static boolean slotMissReported;

    /** {@link #terrainAttachmentCount} has reported why it cannot answer, once. */
    private static boolean attachReasonReported;

    private static Field declared(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** {@code true} while the Iris terrain hooks are switched on in the renderer compat config. */
    private static boolean enabled() {
        return RendererCompat.irisTerrain();
    }

    /** The live {@code WorldRenderingPipeline}, or {@code null} if no shader pack is loaded. */
    private static Object pipeline() {
        try {
            Object pm = getPipelineManager.invoke(null);
            // A null manager and a null pipeline both read as "no shader pack loaded".
            return pm == null ? null : getPipelineNullable.invoke(pm);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object terrainPipeline() {
        try {
            Object p = pipeline();
            return p == null ? null : getSodiumTerrainPipeline.invoke(p);
        } catch (Throwable t) {
            return null;
        }
    }

    /** {@code which}: 0 = solid, 1 = cutout, 2 = translucent. */
    private static Object terrainFramebuffer(int which) {
        try {
            Object p = terrainPipeline();
            if (p == null) {
                return null;
            }
            // Any value other than 1 or 2, such as -1 or 3, selects the solid framebuffer.
            Field f = which == 1 ? terrainCutoutFramebuffer
                    : (which == 2 ? translucentFramebuffer : terrainSolidFramebuffer);
            return f == null ? null : f.get(p);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object worldFramebuffer() throws Exception {
        // Returning null here keeps beginWorldComposite, worldColorTexture and diagnose from
        // binding or reading the off-screen framebuffer as if it were the world's.
        if (swapActive) {
            // While swapped, the solid slot holds the shadow framebuffer, not the world's.
            return null;
        }
        Object p = terrainPipeline();
        return p == null ? null : terrainSolidFramebuffer.get(p);
    }

    private static void fail(String what, Throwable t) {
        // Only the first failure is logged, with its stack trace; later failures are silent.
        if (!reportedFailure) {
            reportedFailure = true;
            LOGGER.warn("[iris] Shader-pack integration hit a wall ({}); the mirror falls back to "
                    + "its pre-1.7.13 behaviour.", what, t);
        }
    }

    /** Whether Iris reports that the shadow pass is drawing right now. */
    public static boolean shadowsBeingRendered() {
        if (!available() || shadowsBeingRendered == null) {
            return false;
        }
        try {
            return (Boolean) shadowsBeingRendered.invoke(null);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Clears {@code ShadowRenderer.ACTIVE} while it is set.
     *
     * @return the previous value for {@link #restoreTerrainPath}, or {@code null} when
     *     nothing was changed.
     */
    public static Object forceTerrainPath() {
        if (!available() || shadowActive == null) {
            return null;
        }
        try {
            Object before = shadowActive.get(null);
            // Only a set flag is cleared and a token returned; otherwise null tells
            // restoreTerrainPath to leave the flag alone.
            if (!Boolean.TRUE.equals(before)) {
                return null; // nothing to settle
            }
            shadowActive.set(null, Boolean.FALSE);
            // Counts real clears only; noteStageCall logs and zeroes it once a second.
            forcedPathCount++;
            return before;
        } catch (Throwable t) {
            // Leaving the flag alone is the safe failure: it is exactly iris' own state.
            return null;
        }
    }

    /** Puts the flag back to the value {@link #forceTerrainPath} found. */
    public static void restoreTerrainPath(Object token) {
        // A null token means forceTerrainPath changed nothing, so nothing is written back.
        if (token == null || shadowActive == null) {
            return;
        }
        try {
            shadowActive.set(null, token);
        } catch (Throwable ignored) {
            // Raising here would abort the frame's cleanup.
        }
    }

    /** The current {@code ShadowRenderer.ACTIVE}, or {@code "n/a"} / {@code "err"}, for logs. */
    public static Object shadowActiveNow() {
        // The result mixes a Boolean and two marker strings, so it is for logs only.
        if (shadowActive == null) {
            return "n/a";
        }
        try {
            return shadowActive.get(null);
        } catch (Throwable t) {
            return "err";
        }
    }

    /** Counts terrain-stage calls and logs the counters at most once a second. */
    public static void noteStageCall(boolean shadows) {
        // The counters cover the window since the last log line; they are zeroed after each line.
        stageCalls++;
        if (shadows) {
            stageShadowCalls++;
        }
        long now = System.currentTimeMillis();
        // At most one line a second, no matter how often stages are noted.
        if (now - lastStage < 1000L) {
            return;
        }
        lastStage = now;
        LOGGER.info("[iris] stage calls={} shadow-calls={} progs={} att={} swap={} forced={} core={}",
                stageCalls, stageShadowCalls,
                terrainProgramCount(), terrainAttachmentCount(), swapActive ? 1 : 0, forcedPathCount, forcedCoreCount);
        stageCalls = 0;
        stageShadowCalls = 0;
        forcedPathCount = 0;
        forcedCoreCount = 0;
    }

    /** Each of these reports once per session. */
    private static boolean coreGuardReported;
    private static boolean coreMissReported;

    /**
     * Swaps every known slot of Iris' shader map to its {@code GameRenderer} instance and
     * returns the slots it replaced (ordinal to previous shader), or {@code null} when that
     * isn't reachable.
     */
    public static Object useCoreShaders() {
        if (!available()) {
            coreGuard("available=false");
            return null;
        }
        if (shaderMapShaders == null || shaderKeyClass == null) {
            coreGuard("no-shadermap-class (shaders field=" + shaderMapShaders
                    + " keyClass=" + shaderKeyClass + ")");
            return null;
        }
        Object p = pipeline();
        if (p == null) {
            coreGuard("pipeline=null");
            return null;
        }
        if (!shaderPipelineClass.isInstance(p)) {
            coreGuard("pipeline is not ShaderRenderingPipeline but " + p.getClass().getName());
            return null;
        }
        try {
            Object map = shaderMapOf(p);
            if (map == null) {
                coreGuard("getShaderMap() returned null");
                return null;
            }
            ShaderInstance[] shaders =
                    (ShaderInstance[]) shaderMapShaders.get(map);
            if (shaders == null) {
                coreGuard("ShaderMap.shaders field is null");
                return null;
            }
            Map<Integer, ShaderInstance> saved = new HashMap<>();
            int missed = 0;
            missed += swapSlotTable(CORE_SHADER_SLOTS, shaders, saved);
            missed += swapSlotTable(ENTITY_SHADER_SLOTS, shaders, saved);
            // Only slots actually replaced are counted, not slots that already held the vanilla
            // shader.
            forcedCoreCount += saved.size();
            // This flag is shared with coreGuard, so only the first call in a session logs,
            // whether it applied the window or not.
            if (!coreGuardReported) {
                coreGuardReported = true;
                LOGGER.info("[iris] core-shader window swapped={} skipped={} slots.length={}",
                        saved.size(), missed, shaders.length);
            }
            return saved;
        } catch (Throwable t) {
            coreGuard("threw " + t);
            fail("core-shader window", t);
            return null;
        }
    }

    /** Why the window swapped nothing, once. */
    private static void coreGuard(String why) {
        // Once any reason or success has been logged, later reasons are dropped.
        if (coreGuardReported) {
            return;
        }
        coreGuardReported = true;
        LOGGER.info("[iris] core-shader window NOT applied: {}", why);
    }

    /** Puts back exactly the slots {@link #useCoreShaders} replaced. */
    public static void restoreCoreShaders(Object token) {
        // An empty token means nothing was replaced, so the pipeline is not looked up at all.
        if (!(token instanceof Map) || ((Map<?, ?>) token).isEmpty() || shaderMapShaders == null) {
            return;
        }
        try {
            Object p = pipeline();
            if (p == null || !shaderPipelineClass.isInstance(p)) {
                return;
            }
            Object map = shaderMapOf(p);
            if (map == null) {
                return;
            }
            ShaderInstance[] shaders =
                    (ShaderInstance[]) shaderMapShaders.get(map);
            if (shaders == null) {
                return;
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) token).entrySet()) {
                int ordinal = (Integer) e.getKey();
                // Ordinals are bounds-checked again, since the shader array may have changed
                // length since the swap.
                if (ordinal >= 0 && ordinal < shaders.length) {
                    shaders[ordinal] = (ShaderInstance) e.getValue();
                }
            }
        } catch (Throwable ignored) {
            // The frame's cleanup must not die here.
        }
    }

    private static Object shaderMapOf(Object pipeline) {
        try {
            return shaderPipelineClass.getMethod("getShaderMap").invoke(pipeline);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The {@code ShaderKey} ordinal for {@code name}, or {@code -1} when Iris has no such key. */
    private static int shaderKeyOrdinal(String name) {
        try {
            // The ordinal is found by scanning by name. A missing key, or a class that is not an
            // enum, gives -1.
            for (Object c : shaderKeyClass.getEnumConstants()) {
                if (((Enum<?>) c).name().equals(name)) {
                    return ((Enum<?>) c).ordinal();
                }
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    /**
     * Swaps one slot table onto its {@code GameRenderer} instances, recording each replaced
     * slot in {@code saved}.
     *
     * @param table triples of {@code ShaderKey} name, official field name and SRG field name
     * @return how many entries could not be swapped
     */
    private static int swapSlotTable(String[] table,
            ShaderInstance[] shaders,
            Map<Integer, ShaderInstance> saved) {
        int missed = 0;
        StringBuilder missedKeys = new StringBuilder();
        // The table is read in steps of three; the i + 2 bound stops before a trailing partial
        // triple.
        for (int i = 0; i + 2 < table.length; i += 3) {
            ShaderInstance vanilla
                    = "null".equals(table[i + 1]) ? null : coreShader(table[i + 1], table[i + 2]);
            if (vanilla == null) {
                missed++;
                // The key list stops growing once it passes 120 characters; the last append may
                // take it a little past that.
                if (missedKeys.length() < 120) {
                    missedKeys.append(' ').append(table[i])
                            .append("null".equals(table[i + 1]) ? "(null-entry)" : "(field-null)");
                }
                continue;
            }
            int ordinal = shaderKeyOrdinal(table[i]);
            // A key Iris lacks gives -1, and an ordinal past the array end is skipped as well, so
            // neither can index out of bounds.
            if (ordinal < 0 || ordinal >= shaders.length) {
                missed++;
                if (missedKeys.length() < 120) {
                    missedKeys.append(' ').append(table[i]).append("(ordinal ").append(ordinal).append(')');
                }
                continue;
            }
            // A slot that already holds the vanilla instance is not recorded, so
            // restoreCoreShaders leaves it alone.
            if (shaders[ordinal] != vanilla) {
                saved.put(ordinal, shaders[ordinal]);
                shaders[ordinal] = vanilla;
            }
        }
        if (missed > 0 && !slotMissReported) {
            slotMissReported = true;
            LOGGER.info("[iris] swapSlotTable missed={} keys:{}", missed, missedKeys);
        }
        return missed;
    }

    /**
     * The static shader instance {@code GameRenderer} holds, looked up by SRG name first and
     * official name second; {@code null} on a miss, which is reported once.
     */
    private static ShaderInstance coreShader(String name, String srg) {
        try {
            Field field = obfuscatedField(
                    GameRenderer.class, srg, name);
            if (field == null) {
                coreMiss(name, "no field by either name");
                return null;
            }
            Object v = field.get(null);
            if (v instanceof ShaderInstance) {
                return (ShaderInstance) v;
            }
            coreMiss(name, "value is " + (v == null ? "null" : v.getClass().getName()));
            return null;
        } catch (Throwable t) {
            coreMiss(name, t.toString());
            return null;
        }
    }

    private static void coreMiss(String name, String why) {
        // Only the first miss is logged, together with every ShaderInstance field GameRenderer
        // declares, so one line shows the names present at runtime.
        if (coreMissReported) {
            return;
        }
        coreMissReported = true;
        // List the shader fields that do exist, so the runtime names are known.
        StringBuilder fields = new StringBuilder();
        try {
            for (Field f
                    : GameRenderer.class.getDeclaredFields()) {
                if (f.getType() == ShaderInstance.class) {
                    fields.append(f.getName()).append(' ');
                }
            }
        } catch (Throwable t) {
            fields.append("<failed>");
        }
        LOGGER.info("[iris] core-shader lookup missed on {} ({}); "
                + "GameRenderer ShaderInstance fields at runtime: {}", name, why, fields);
    }

    /** The game renderer's FOV field, or NaN when it can't be read. */
    public static double playerFov() {
        try {
            Field f = obfuscatedField(GameRenderer.class, "f_109066_", "fov");
            if (f == null) {
                return Double.NaN;
            }
            // NaN is the miss value; callers must test it with Double.isNaN, since NaN never
            // equals itself.
            return ((Number) f.get(Minecraft.m_91087_().f_91063_)).doubleValue();
        } catch (Throwable t) {
            return Double.NaN;
        }
    }

    /** The first of {@code names} declared somewhere in {@code owner}'s hierarchy. */
    private static Field obfuscatedField(Class<?> owner, String... names) {
        for (String n : names) {
            if (n == null || n.isEmpty() || "null".equals(n)) {
                continue;
            }
            Field f = declaredInHierarchy(owner, n);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** How many colour attachments Iris' solid terrain framebuffer has, or {@code -1}
     *  when it can't be read. */
    private static int terrainAttachmentCount() {
        if (attachments == null) {
            return attachMiss("no GlFramebuffer.attachments field");
        }
        try {
            Object p = terrainPipeline();
            if (p == null) {
                return attachMiss("getSodiumTerrainPipeline() is null (no shader pack / no sodium pipeline)");
            }
            Object fb = terrainSolidFramebuffer.get(p);
            if (fb == null) {
                return attachMiss("SodiumTerrainPipeline.terrainSolidFramebuffer is null");
            }
            Object map = attachments.get(fb);
            if (map instanceof Map) {
                return ((Map<?, ?>) map).size();
            }
            return attachMiss("attachments holder is " + (map == null ? "null" : map.getClass().getName()));
        } catch (Throwable t) {
            return attachMiss("threw " + t);
        }
    }

    /** Report the one reason {@link #terrainAttachmentCount} cannot answer, once. */
    private static int attachMiss(String why) {
        if (!attachReasonReported) {
            attachReasonReported = true;
            LOGGER.info("[iris] terrain attachment count unavailable: {}", why);
        }
        return -1;
    }

    /** {@code DepthColorStorage.isDepthColorLocked()}, or {@code false} when unavailable. */
    private static boolean outputLocked() {
        if (isDepthColorLocked == null) {
            return false;
        }
        try {
            return (Boolean) isDepthColorLocked.invoke(null);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Re-enables depth and colour writes while Iris holds the depth/colour state locked. */
    public static void reclaimOutputWrites() {
        // Write masks are forced on only while Iris reports the lock; otherwise GL state is left
        // as is.
        if (!available() || !outputLocked()) {
            return;
        }
        GlStateManager._depthMask(true);
        GlStateManager._colorMask(true, true, true, true);
    }

    /**
     * Points Iris' terrain framebuffers (solid, cutout, translucent and, when present, shadow)
     * at a fresh framebuffer over {@code target}'s colour and depth for the duration of an
     * off-screen pass.
     *
     * @return a token for {@link #restoreTerrainFramebuffers}, or {@code null} when nothing
     *     was swapped
     */
    public static Object swapTerrainFramebuffers(RenderTarget target) {
        if (!enabled() || newFramebuffer == null) {
            return null;
        }
        try {
            Object p = terrainPipeline();
            if (p == null) {
                return null;
            }
            int colorTex = target.m_83975_();
            int depthTex = target.m_83980_();
            // Texture 0 is never a generated texture, so a target without colour is not swapped.
            if (colorTex == 0) {
                return null;
            }
            final Object solid = terrainSolidFramebuffer.get(p);
            final Object cutout = terrainCutoutFramebuffer.get(p);
            final Object translucent = translucentFramebuffer.get(p);
            // Cutout and translucent may be null and are restored as null; only a null solid
            // framebuffer stops the swap.
            if (solid == null) {
                fail("swap", new IllegalStateException("terrainSolidFramebuffer is null"));
                return null;
            }
            // The framebuffer we're replacing tells us which colour slots the terrain pass draws to.
            final Map<Integer, Integer> slots = attachmentsOf(solid);
            // Only a TRUE result counts as having depth; a null result reads as no depth.
            final boolean hadDepth = Boolean.TRUE.equals(hasDepthAttachment.invoke(solid));

            // The shadow framebuffer is built and checked for completeness before any Iris field
            // is touched, so a failure here leaves Iris' pipeline exactly as it was.
            Object shadow = buildShadowFramebuffer(slots, hadDepth, colorTex, depthTex,
                    target.f_83915_, target.f_83916_);
            if (shadow == null) {
                return null;
            }

            // The original shadow framebuffer is read before the swap overwrites it; the Swapped
            // holder needs it to put it back.
            Object shadowFb = terrainShadowFramebuffer == null ? null : terrainShadowFramebuffer.get(p);
            // The holder keeps the pipeline object itself, so the restore writes back into the
            // same pipeline even if Iris has a different one by then.
            Swapped holder = new Swapped(p, solid, cutout, translucent, shadowFb, shadow);
            terrainSolidFramebuffer.set(p, shadow);
            terrainCutoutFramebuffer.set(p, shadow);
            translucentFramebuffer.set(p, shadow);
            if (terrainShadowFramebuffer != null) {
                terrainShadowFramebuffer.set(p, shadow);
            }
            swapActive = true;
            if (!swapReported) {
                swapReported = true;
                LOGGER.info("[iris] Off-screen pass: terrain framebuffers swapped to a shadow FBO"
                        + " (color {} depth {} slots {} depthAttached {} scratchTextures {})",
                        colorTex, depthTex, slots, hadDepth, scratchTextures);
            }
            long traceNow = System.currentTimeMillis();
            // The trace line is limited to one a second; the one-time line above prints only on
            // the first successful swap.
            if (traceNow - lastSwapTrace > 1000L) {
                lastSwapTrace = traceNow;
                LOGGER.info("[iris] swap depth={} shadowFbo={} color={} depth={} slots={} bound={}",
                        swapDepth + 1, framebufferId.invoke(shadow), colorTex, depthTex, slots,
                        GlStateManager._getInteger(GL30.GL_FRAMEBUFFER_BINDING));
            }
            // The depth is bumped only after every field is set, so a swap that returns null never
            // needs a matching restore and never moves the count.
            swapDepth++;
            return holder;
        } catch (Throwable t) {
            fail("swap", t);
            return null;
        }
    }

    /** A new Iris framebuffer whose colour attachments are exactly {@code slots}: the target's
     *  colour at slot 0, a scratch texture at every other slot, and the target's depth when the
     *  replaced framebuffer had depth. {@code null} when it can't be completed. */
    private static Object buildShadowFramebuffer(Map<Integer, Integer> slots, boolean hadDepth,
            int colorTex, int depthTex, int width, int height) throws Exception {
        // With no attachments recorded, draw into slot 0 alone.
        if (slots.isEmpty()) {
            slots = new HashMap<>();
            slots.put(0, 0);
        }
        Object fb = newFramebuffer.newInstance();
        // TreeSet puts the slots in ascending order, so the draw-buffer list matches the
        // attachment order. For recorded slots {5, 0, 2}: slot 0 gets the target's colour, slots 2
        // and 5 get scratch textures, and drawBuffers receives [0, 2, 5].
        TreeSet<Integer> ordered = new TreeSet<>(slots.keySet());
        int[] slotArray = new int[ordered.size()];
        int i = 0;
        for (int slot : ordered) {
            int tex = (slot == 0) ? colorTex : scratchTexture(slot, width, height);
            // Texture name 0 is never a generated texture, so it marks a slot that could not be
            // filled and the whole framebuffer is given up.
            if (tex == 0) {
                destroyShadow(fb);
                return null;
            }
            addColorAttachment.invoke(fb, slot, tex);
            slotArray[i++] = slot;
        }
        drawBuffersMethod.invoke(fb, new Object[] { slotArray });
        // Reads come from slot 0, the target's own colour, never from a scratch slot.
        readBufferMethod.invoke(fb, 0);
        // Depth is attached only when the framebuffer being replaced had depth and the target has
        // a depth texture; otherwise the pass draws without depth.
        if (hadDepth && depthTex != 0) {
            framebufferTexture2D.invoke(null, framebufferId.invoke(fb),
                    GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTex, 0);
        }
        int status = (Integer) framebufferStatus.invoke(fb);
        // Any status other than complete yields null, and the caller then leaves Iris'
        // framebuffers untouched.
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            destroyShadow(fb);
            return null;
        }
        return fb;
    }

    /** Scratch colour textures by attachment slot, reused across passes while the size holds. */
    private static final Map<Integer, Integer> scratchTextures = new HashMap<>();
    private static int scratchWidth;
    private static int scratchHeight;
    /** Read framebuffer wrapping Iris' no-translucents depth texture. */
    private static int noTranslucentsReadFbo;

    private static int scratchTexture(int slot, int width, int height) {
        // A size change deletes every cached scratch texture, whatever its slot. Going from
        // 1920x1080 to 960x540 drops them all, and each slot is created again at the new size on
        // first use.
        if (scratchWidth != width || scratchHeight != height) {
            releaseScratchTextures();
            scratchWidth = width;
            scratchHeight = height;
        }
        Integer cached = scratchTextures.get(slot);
        if (cached != null) {
            return cached;
        }
        int tex = GlStateManager._genTexture();
        GlStateManager._bindTexture(tex);
        // Storage only, with a null pixel pointer: the contents start undefined and are never read
        // back.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // The helper unbinds to texture 0 instead of restoring the earlier binding, so callers
        // must not rely on the 2D texture binding staying the same across this call.
        GlStateManager._bindTexture(0);
        scratchTextures.put(slot, tex);
        return tex;
    }

    private static void releaseScratchTextures() {
        for (Integer tex : scratchTextures.values()) {
            GlStateManager._deleteTexture(tex);
        }
        scratchTextures.clear();
    }

    /** A copy of a framebuffer's slot-to-texture attachment table; empty when unreadable. */
    private static Map<Integer, Integer> attachmentsOf(Object framebuffer) {
        Map<Integer, Integer> copy = new HashMap<>();
        // A copy is returned so later edits to Iris' table do not change the slots the shadow
        // framebuffer was built from.
        if (framebuffer == null || attachments == null) {
            return copy;
        }
        try {
            Map<?, ?> table = (Map<?, ?>) attachments.get(framebuffer);
            if (table != null) {
                for (Map.Entry<?, ?> e : table.entrySet()) {
                    // Keys and values are read as Number, so any boxed integer type in Iris' map
                    // is accepted.
                    copy.put(((Number) e.getKey()).intValue(), ((Number) e.getValue()).intValue());
                }
            }
        } catch (Throwable ignored) {
        }
        return copy;
    }

    /** Undoes {@link #swapTerrainFramebuffers} and destroys the shadow framebuffer. */
    public static void restoreTerrainFramebuffers(Object token) {
        if (!(token instanceof Swapped)) {
            return;
        }
        Swapped swapped = (Swapped) token;
        // The depth drops before the field writes, so it still falls when a write throws. Math.max
        // keeps an extra restore from taking it below zero. Tokens must be restored in reverse
        // order: a nested swap records the outer shadow framebuffer as its "solid", and only
        // restoring inner first brings back Iris' own framebuffers.
        swapDepth = Math.max(0, swapDepth - 1);
        if (swapDepth == 0) {
            swapActive = false;
        }
        try {
            terrainSolidFramebuffer.set(swapped.terrain, swapped.solid);
            terrainCutoutFramebuffer.set(swapped.terrain, swapped.cutout);
            translucentFramebuffer.set(swapped.terrain, swapped.translucent);
            if (swapped.shadowFb != null) {
                terrainShadowFramebuffer.set(swapped.terrain, swapped.shadowFb);
            }
            destroyShadow(swapped.shadow);
        } catch (Throwable t) {
            fail("unswap", t);
        }
    }

    private static void destroyShadow(Object shadow) {
        if (shadow == null) {
            return;
        }
        try {
            shadow.getClass().getMethod("destroy").invoke(shadow);
        } catch (Throwable ignored) {
        }
    }

    /** Empties Iris' terrain program table and returns its former contents, or {@code null}. */
    public static Object suspendTerrainPrograms() {
        if (!enabled() || terrainProgramsField == null) {
            return null;
        }
        try {
            Object overrides = terrainProgramOverrides();
            if (overrides == null) {
                return null;
            }
            Object programs = terrainProgramsField.get(overrides);
            // An empty table gives null, so restoreTerrainPrograms has nothing to put back.
            if (!(programs instanceof Map) || ((Map<?, ?>) programs).isEmpty()) {
                return null;
            }
            // The contents are copied before the clear; the token is this copy, since the live map
            // is emptied.
            Map<Object, Object> saved = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) programs).entrySet()) {
                saved.put(e.getKey(), e.getValue());
            }
            asMap(programs).clear();
            return saved;
        } catch (Throwable t) {
            fail("programs", t);
            return null;
        }
    }

    /** Puts back the programs {@link #suspendTerrainPrograms} removed. */
    public static void restoreTerrainPrograms(Object token) {
        if (!(token instanceof Map) || ((Map<?, ?>) token).isEmpty() || terrainProgramsField == null) {
            return;
        }
        try {
            Object overrides = terrainProgramOverrides();
            if (overrides == null) {
                return;
            }
            Object programs = terrainProgramsField.get(overrides);
            if (programs != null) {
                // putAll puts back the saved entries and overwrites the same keys, but keeps any
                // entries added while the table was suspended.
                asMap(programs).putAll((Map<?, ?>) token);
            }
        } catch (Throwable t) {
            fail("programs", t);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> asMap(Object table) {
        return (Map<Object, Object>) table;
    }

    /** The chunk renderer's {@code irisChunkProgramOverrides}, or {@code null}. */
    private static Object terrainProgramOverrides() {
        Object chunkRenderer = SodiumTerrainBridge.chunkRenderer();
        if (chunkRenderer == null) {
            return null;
        }
        try {
            // The cached field is looked up again when the chunk renderer's class no longer
            // declares it, so a renderer of another type gets its own field.
            if (chunkRendererOverrideField == null
                    || !chunkRendererOverrideField.getDeclaringClass().isInstance(chunkRenderer)) {
                chunkRendererOverrideField = declaredInHierarchy(chunkRenderer.getClass(), "irisChunkProgramOverrides");
            }
            return chunkRendererOverrideField == null ? null : chunkRendererOverrideField.get(chunkRenderer);
        } catch (Throwable t) {
            // The cache is cleared on any failure, so the next call searches again.
            chunkRendererOverrideField = null;
            return null;
        }
    }

    private static Field declaredInHierarchy(Class<?> type, String name) {
        Class<?> current = type;
        while (current != null) {
            try {
                // The field is looked up on each class up to Object, since it may be declared on a
                // superclass of the runtime type. Null means no class in the chain has it.
                Field f = current.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /** Binds Iris' world framebuffer, drawing to slot 0 only; returns a token for
     *  {@link #endWorldComposite}, or {@code null}. */
    public static Object beginWorldComposite() {
        if (!enabled()) {
            return null;
        }
        try {
            Object fb = worldFramebuffer();
            if (fb == null) {
                return null;
            }
            int previous = GlStateManager._getInteger(GL30.GL_FRAMEBUFFER_BINDING);
            bind.invoke(fb);
            int slots = (Integer) attachmentsSize.invoke(attachments.get(fb));
            // Only a framebuffer with more than one attachment is narrowed to slot 0; with one
            // slot, the draw-buffer state is left as it is.
            if (slots > 1) {
                drawBuffers.invoke(fb, new Object[] { new int[] { 0 } });
            }
            diagnose(slots, previous);
            return new Composite(fb, slots, previous);
        } catch (Throwable t) {
            fail("composite", t);
            return null;
        }
    }

    /** Restores all draw buffers and the previously bound framebuffer. */
    public static void endWorldComposite(Object token) {
        if (!(token instanceof Composite)) {
            return;
        }
        Composite composite = (Composite) token;
        try {
            if (composite.slots > 1) {
                // The restore lists slots 0 through count minus one: a count of 3 gives draw
                // buffers [0, 1, 2].
                int[] slots = new int[composite.slots];
                for (int i = 0; i < slots.length; i++) {
                    slots[i] = i;
                }
                drawBuffers.invoke(composite.framebuffer, new Object[] { slots });
            }
        } catch (Throwable t) {
            fail("composite", t);
        }
        // The earlier binding is restored outside the try, so it happens even when resetting the
        // draw buffers failed.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, composite.previous);
    }

    /** Colour attachment 0 of Iris' world framebuffer, or {@code fallback}. */
    public static int worldColorTexture(int fallback) {
        if (!enabled()) {
            return fallback;
        }
        try {
            Object fb = worldFramebuffer();
            if (fb == null) {
                return fallback;
            }
            return (Integer) getColorAttachment.invoke(fb, 0);
        } catch (Throwable t) {
            fail("color", t);
            return fallback;
        }
    }

    /** Blits Iris' no-translucents depth into {@code dest}'s depth; {@code false} when it can't. */
    public static boolean copyWorldDepthTo(RenderTarget dest) {
        if (!enabled() || dest == null) {
            return false;
        }
        try {
            Object targets = renderTargets();
            if (targets == null) {
                return false;
            }
            Object depthTexture = getDepthTextureNoTranslucents.invoke(targets);
            if (depthTexture == null) {
                return false;
            }
            int texId = (Integer) depthTextureGetId.invoke(depthTexture);
            if (texId == 0 || dest.m_83980_() == 0) {
                return false;
            }
            int previous = GlStateManager._getInteger(GL30.GL_FRAMEBUFFER_BINDING);
            // The read framebuffer is created once and kept for the session; its attachment is
            // swapped in place.
            if (noTranslucentsReadFbo == 0) {
                noTranslucentsReadFbo = GL30.glGenFramebuffers();
            }
            // Re-attach only when Iris hands out a different texture.
            if (noTranslucentsReadTex != texId) {
                GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, noTranslucentsReadFbo);
                GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, texId, 0);
                // The binding is put back straight after attaching, so only the later blit sees
                // the read framebuffer.
                GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
                noTranslucentsReadTex = texId;
            }
            // Read and draw targets are bound separately because the blit copies from the read
            // framebuffer to the draw framebuffer.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, noTranslucentsReadFbo);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, dest.f_83920_);
            // The destination's size is used for both rectangles, so the source depth texture is
            // assumed to be at least as large. Depth blits must use GL_NEAREST; a linear filter is
            // not allowed for the depth buffer bit.
            GlStateManager._glBlitFrameBuffer(0, 0, dest.f_83915_, dest.f_83916_, 0, 0, dest.f_83915_,
                    dest.f_83916_, GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            // Binding GL_FRAMEBUFFER resets both the read and draw bindings to the earlier
            // framebuffer.
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
            return true;
        } catch (Throwable t) {
            fail("depth", t);
            return false;
        }
    }

    /** The texture currently attached to {@link #noTranslucentsReadFbo}. */
    private static int noTranslucentsReadTex = -1;
    private static Field renderTargetsField;
    private static Method getDepthTextureNoTranslucents;
    private static Method depthTextureGetId;
    private static boolean renderTargetsProbed;

    private static Object renderTargets() throws Exception {
        if (!renderTargetsProbed) {
            // The flag is set before the lookups, so a missing Iris class is looked up once, not
            // on every frame; a throw here reaches copyWorldDepthTo's fail.
            renderTargetsProbed = true;
            Class<?> pipeline = Class.forName("net.irisshaders.iris.pipeline.IrisRenderingPipeline");
            renderTargetsField = declared(pipeline, "renderTargets");
            Class<?> rt = Class.forName("net.irisshaders.iris.targets.RenderTargets");
            getDepthTextureNoTranslucents = rt.getMethod("getDepthTextureNoTranslucents");
            Class<?> dt = Class.forName("net.irisshaders.iris.targets.DepthTexture");
            depthTextureGetId = dt.getMethod("getTextureId");
        }
        Object p = pipeline();
        return (p == null || renderTargetsField == null) ? null : renderTargetsField.get(p);
    }

    // ---------- Layer-list diagnostic ----------
    private static long lastLayerReport;
    private static int layerPasses, layerCalls, layerMaxSections, layerEntities, layerClouds;

    public static void noteOffscreenPass() {
        if (!enabled()) {
            return;
        }
        layerPasses++;
    }

    /** Counts chunk-layer calls and the largest visible section count; logs once a second. */
    public static void noteChunkLayer(String stage) {
        if (!enabled()) {
            return;
        }
        layerCalls++;
        // Only the largest section count seen in the current one-second window is logged.
        int sections = SodiumTerrainBridge.visibleSectionCount();
        if (sections > layerMaxSections) {
            layerMaxSections = sections;
        }
        long now = System.currentTimeMillis();
        if (now - lastLayerReport < 1000L) {
            return;
        }
        lastLayerReport = now;
        LOGGER.info("[iris] layers passes={} calls={} sections-max={} entities={} clouds={}",
                layerPasses, layerCalls, layerMaxSections, layerEntities, layerClouds);
        layerPasses = 0;
        layerCalls = 0;
        layerMaxSections = 0;
        layerEntities = 0;
        layerClouds = 0;
    }

    public static void noteOffscreenExtra(String what) {
        if (!enabled()) {
            return;
        }
        if ("entities".equals(what)) {
            layerEntities++;
        } else if ("clouds".equals(what)) {
            layerClouds++;
        }
    }

    /**
     * Samples four pixels from {@code target}'s colour and logs them, flagging samples with a
     * zero red channel. Throttled to one line a second.
     */
    public static void logReflectionSamples(RenderTarget target) {
        if (!enabled() || target == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastSample < 1000L) {
            return;
        }
        lastSample = now;
        try {
            if (readback == null) {
                // A direct buffer, since glReadPixels writes into native memory; 4 bytes holds one
                // RGBA8 pixel.
                readback = ByteBuffer.allocateDirect(4);
            }
            target.m_83947_(false);
            int w = target.f_83915_;
            int h = target.f_83916_;
            // Four fixed points; for an 800x600 target they are (100, 75), (400, 300), (700, 525)
            // and (200, 450).
            int[][] points = {
                {w / 8, h / 8},
                {w / 2, h / 2},
                {w * 7 / 8, h * 7 / 8},
                {w / 4, h * 3 / 4},
            };
            StringBuilder sb = new StringBuilder();
            int zeroRed = 0;
            for (int[] pt : points) {
                readback.clear();
                GL11.glReadPixels(pt[0], pt[1], 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, readback);
                int r = readback.get(0) & 0xFF;
                // A zero red channel is counted, and the count is added to the log line only when
                // above zero.
                if (r == 0) {
                    zeroRed++;
                }
                sb.append(String.format(" %02x%02x%02x", r, readback.get(1) & 0xFF, readback.get(2) & 0xFF));
            }
            LOGGER.info("[iris] reflection {}x{} samples{} {}", w, h,
                    zeroRed > 0 ? " \u2605R0=" + zeroRed : "", sb);
        } catch (Throwable ignored) {
            // Diagnostics must never break a frame.
        }
    }

    public static void dumpTarget(RenderTarget target, String tag) {
        dumpTarget(target, tag, false, -1);
    }

    public static void dumpTarget(RenderTarget target, String tag, boolean force, int serial) {
    }

    /** Starts a new frame for the off-screen content diagnostics. */
    public static void noteFrameStart() {
        frameSerial++;
        frameHasContent = false;
        frameOffscreenSerial = -1;
    }

    /** Logs the texture set for the mirror sampler beside the GL bindings; once a second. */
    public static void noteMirrorSampler(RenderTarget sampled, int setTexture) {
        if (!enabled() || sampled == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastSamplerNote < 1000L) {
            return;
        }
        lastSamplerNote = now;
        try {
            int bound = GlStateManager._getInteger(GL11.GL_TEXTURE_BINDING_2D);
            int mainColor = -1;
            try {
                RenderTarget main = Minecraft.m_91087_().m_91385_();
                mainColor = main == null ? -1 : main.m_83975_();
            } catch (Throwable ignored) {
            }
            LOGGER.info("[iris] mirrorSampler frame={} set={} bound2d={} offscreenColor={} mainColor={} mainFbo={} boundFbo={}",
                    frameSerial, setTexture, bound, sampled.m_83975_(), mainColor,
                    Minecraft.m_91087_().m_91385_().f_83920_,
                    GlStateManager._getInteger(GL30.GL_FRAMEBUFFER_BINDING));
        } catch (Throwable ignored) {
            // Diagnostics must never break a frame.
        }
    }

    private static long lastSamplerNote;

    private static final boolean dumpEnabled = false;
    private static final int DUMP_W = 960;
    private static final int DUMP_H = 540;
    private static int dumpSerial;

    // ---------- Per-offscreen-target coverage probe ----------

    private static final ByteBuffer probePixel = ByteBuffer.allocateDirect(4);
    private static long lastMainDump;
    private static RenderTarget lastOffscreenTarget;
    private static long lastForensics;
    private static int forensicsCount;

    /** Whether the off-screen target showed drawn content this frame. */
    private static boolean frameHasContent;
    /** Serial of this frame's first off-screen content; {@code -1} until seen. */
    private static int frameOffscreenSerial = -1;
    /** Rate-limits the content line so it can't flood. */
    private static long lastContentLog;
    /** Bumped by {@link #noteFrameStart}. */
    private static int frameSerial;

    public static void dumpMainTarget(String tag) {
        dumpMainTarget(tag, false, -1);
    }

    public static void dumpMainTarget(String tag, boolean force, int serial) {
    }

    public static void dumpForensicsPair(String reason, boolean force) {
    }

    /**
     * Reads the centre pixel of {@code target}; the first time in a frame it differs from the
     * colour (10, 11, 20), marks the frame as having content and logs it. Once a second also
     * logs the 5x5 coverage and the detailed GL state. Purely diagnostic.
     */
    public static void probeOffscreen(RenderTarget target, String stage) {
        if (!enabled() || target == null) {
            return;
        }
        lastOffscreenTarget = target;
        try {
            int cx = Math.max(0, target.f_83915_ / 2);
            int cy = Math.max(0, target.f_83916_ / 2);
            target.m_83947_(false);
            ByteBuffer px = probePixel;
            px.clear();
            GL11.glReadPixels(cx, cy, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, px);
            int r = px.get(0) & 0xFF;
            int g = px.get(1) & 0xFF;
            int b = px.get(2) & 0xFF;
            int sample = r << 16 | g << 8 | b;
            int dr = Math.abs(r - 10);
            int dg = Math.abs(g - 11);
            int db = Math.abs(b - 20);
            // A pixel counts as content when its summed channel distance from (10, 11, 20) is over
            // 24. (30, 11, 20) is 20 away and does not count; (40, 11, 20) is 30 away and does.
            if (dr + dg + db > 24) {
                frameHasContent = true;
                // Only the first content seen in a frame takes a serial and may log;
                // noteFrameStart sets it back to -1.
                if (frameOffscreenSerial < 0) {
                    frameOffscreenSerial = dumpSerial++;
                    dumpTarget(target, "offscreen", false, frameOffscreenSerial);
                    long logNow = System.currentTimeMillis();
                    // Even that first-content line is limited to one a second across frames.
                    if (logNow - lastContentLog >= 1000L) {
                        lastContentLog = logNow;
                        LOGGER.info("[iris] frame {} offscreen has content #{} (probe {} #{}), paired dump requested",
                                frameSerial, frameOffscreenSerial, sample, stage);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        long now = System.currentTimeMillis();
        // The coverage grid and the GL state dump run at most once a second, apart from the centre
        // probe above.
        if (now - lastProbe < 1000L) {
            return;
        }
        lastProbe = now;
        try {
            int covered = countNonClear(target);
            LOGGER.info("[iris] offscreenCover frame={} {} target={} covered={}/25 clear={}",
                    frameSerial, stage, target.f_83920_, covered, clearSample(target));
            probeOffscreenDetail(target, stage);
        } catch (Throwable ignored) {
        }
    }

    private static long lastCover;
    /** Last 5x5 coverage count, reused between samples; {@code -1} when unknown. */
    private static int lastCovered = -1;
    /** Colour read at (4, 4) of the target, taken as its clear colour. */
    private static int lastClear;

    /** How many of 25 grid points differ from the clear colour; sampled at most every two seconds. */
    private static int countNonClear(RenderTarget target) {
        long now = System.currentTimeMillis();
        // Reads more often than every two seconds get the last count back, which starts at -1.
        if (now - lastCover < 2000L) {
            return lastCovered;
        }
        lastCover = now;
        try {
            int w = target.f_83915_;
            int h = target.f_83916_;
            if (w <= 0 || h <= 0) {
                return -1;
            }
            lastClear = parseHex(probeFramebuffer(target.f_83920_, 4, 4));
            int clear = lastClear;
            int count = 0;
            target.m_83947_(false);
            ByteBuffer px = ByteBuffer.allocateDirect(4);
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 5; gx++) {
                    // Each grid point sits at the middle of one fifth of the size, clamped to the
                    // target. For a width of 100, x is 10, 30, 50, 70 and 90.
                    int x = Math.max(0, Math.min(w - 1, gx * w / 5 + w / 10));
                    int y = Math.max(0, Math.min(h - 1, gy * h / 5 + h / 10));
                    px.clear();
                    GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, px);
                    int r = px.get(0) & 0xFF;
                    int g = px.get(1) & 0xFF;
                    int b = px.get(2) & 0xFF;
                    int dr = Math.abs(r - (clear >> 16 & 0xFF));
                    int dg = Math.abs(g - (clear >> 8 & 0xFF));
                    int db = Math.abs(b - (clear & 0xFF));
                    // The same summed-distance threshold of 24 as probeOffscreen, but measured
                    // against the sampled clear colour.
                    if (dr + dg + db > 24) {
                        count++;
                    }
                }
            }
            lastCovered = count;
            return count;
        } catch (Throwable t) {
            return -1;
        }
    }

    private static String clearSample(RenderTarget target) {
        return String.format("#%06x", lastClear & 0xFFFFFF);
    }

    /** The leading six hex digits of a {@link #probeFramebuffer} result, or {@code -1}. */
    private static int parseHex(String hex) {
        if (hex == null || hex.length() < 6) {
            return -1;
        }
        try {
            return Integer.parseInt(hex.substring(0, 6), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void probeOffscreenDetail(RenderTarget target, String when) {
        if (!enabled() || target == null) {
            return;
        }
        try {
            int bound = GlStateManager._getInteger(GL30.GL_FRAMEBUFFER_BINDING);
            int main = Minecraft.m_91087_().m_91385_().f_83920_;
            int[] vp = new int[4];
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, vp);
            boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
            int[] sc = new int[4];
            GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, sc);
            // Iris' solid terrain framebuffer, probed at the centre beside the target.
            Object solid = terrainFramebuffer(0);
            // -1 marks "no solid framebuffer", which also skips probing it below.
            int solidId = solid == null ? -1 : (Integer) framebufferId.invoke(solid);
            String shape = solid == null ? "----"
                    : (attachmentsSize.invoke(attachments.get(solid)) + "/"
                    + framebufferStatus.invoke(solid));
            LOGGER.info("[iris] offscreen {} bound={} target={} main={} solid={} swap={} progs={}"
                    + " err={} shadows={} att={} shp={} tgt={} tsh={} vp={}x{}+{},{} scissor={}[{} {} {} {}]",
                    when, bound, target.f_83920_, main, solidId, swapActive ? 1 : 0, terrainProgramCount(),
                    drainGlErrors(),
                    (shadowsBeingRendered != null && (Boolean) shadowsBeingRendered.invoke(null)) ? 1 : 0,
                    terrainAttachmentCount(), shape,
                    probeFramebuffer(target.f_83920_, target.f_83915_ / 2, target.f_83916_ / 2),
                    solidId == -1 ? "----"
                            : probeFramebuffer(solidId, target.f_83915_ / 2, target.f_83916_ / 2),
                    vp[2], vp[3], vp[0], vp[1], scissor ? 1 : 0, sc[0], sc[1], sc[2], sc[3]);
        } catch (Throwable ignored) {
        }
    }

    /** How many programs Iris has in the terrain table, or {@code -1}. */
    private static int terrainProgramCount() {
        if (terrainProgramsField == null) {
            return -1;
        }
        try {
            Object overrides = terrainProgramOverrides();
            if (overrides == null) {
                return -1;
            }
            Object m = terrainProgramsField.get(overrides);
            return m instanceof Map ? ((Map<?, ?>) m).size() : -1;
        } catch (Throwable t) {
            return -1;
        }
    }

    /** Drains up to eight GL error flags as a comma-separated hex list, or {@code "0"}. */
    private static String drainGlErrors() {
        StringBuilder sb = new StringBuilder();
        // At most eight flags are drained, so a context that keeps reporting errors cannot hold
        // the loop. glGetError clears each flag it returns, so these errors are gone for any later
        // check.
        for (int i = 0; i < 8; i++) {
            int e = GL11.glGetError();
            if (e == GL11.GL_NO_ERROR) {
                break;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(Integer.toHexString(e));
        }
        return sb.length() == 0 ? "0" : sb.toString();
    }

    private static String pixelAt(RenderTarget target, int x, int y) {
        try {
            if (readback == null) {
                readback = ByteBuffer.allocateDirect(4);
            }
            target.m_83947_(false);
            readback.clear();
            GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, readback);
            return String.format("%02x%02x%02x",
                    readback.get(0) & 0xFF, readback.get(1) & 0xFF, readback.get(2) & 0xFF);
        } catch (Throwable t) {
            return "??????";
        }
    }

    /** Binds framebuffer {@code fbo} and returns the pixel at ({@code x}, {@code y}) with the
     *  draw buffer and colour write mask, as {@code rrggbb/drawBuffer/mask}; {@code "??????"}
     *  on failure. The binding is left changed. */
    private static String probeFramebuffer(int fbo, int x, int y) {
        try {
            if (readback == null) {
                readback = ByteBuffer.allocateDirect(4);
            }
            // This leaves fbo bound; callers that read from another framebuffer afterwards must
            // bind it themselves.
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
            int drawBuffer = GlStateManager._getInteger(GL11.GL_DRAW_BUFFER);
            int colorMask = GlStateManager._getInteger(GL11.GL_COLOR_WRITEMASK);
            readback.clear();
            GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, readback);
            // The result reads like "rrggbb/drawBuffer/mask", with the draw buffer written as NONE
            // when GL_NONE.
            return String.format("%02x%02x%02x/%s/%x",
                    readback.get(0) & 0xFF, readback.get(1) & 0xFF, readback.get(2) & 0xFF,
                    drawBuffer == GL11.GL_NONE ? "NONE" : Integer.toString(drawBuffer), colorMask);
        } catch (Throwable t) {
            return "??????";
        }
    }

    /** {@code ShaderRenderingPipeline.shouldOverrideShaders()} right now as 1/0, or -1. */
    private static int overrideActive() {
        if (shaderPipelineClass == null || shouldOverrideShaders == null) {
            return -1;
        }
        try {
            Object p = pipeline();
            if (p == null || !shaderPipelineClass.isInstance(p)) {
                // A pipeline that is missing or of another type counts as "not overriding", not as
                // unknown.
                return 0;
            }
            return ((Boolean) shouldOverrideShaders.invoke(p)) ? 1 : 0;
        } catch (Throwable t) {
            return -1;
        }
    }

    /** Logs the composite state once a second. */
    private static void diagnose(int attachments, int previous) {
        long now = System.currentTimeMillis();
        // At most one composite line a second; beginWorldComposite calls this on every frame.
        if (now - lastDiag < 1000L) {
            return;
        }
        lastDiag = now;
        try {
            RenderTarget main = Minecraft.m_91087_().m_91385_();
            Object fb = worldFramebuffer();
            Object ca0 = fb == null ? Integer.valueOf(-1)
                    : getColorAttachment.invoke(fb, 0);
            LOGGER.info("[iris] override={} shadow={} slots={} attach0={} main={}x{} bind={} locked={}",
                    overrideActive(), swapActive ? 1 : 0, attachments, ca0, main.f_83915_, main.f_83916_,
                    previous, outputLocked() ? 1 : 0);
        } catch (Throwable ignored) {
            // Diagnostic only.
        }
    }

    /**
     * State needed to undo beginWorldComposite: the framebuffer, its attachment count and the
     * binding to go back to.
     */
    private static final class Composite {
        private final Object framebuffer;
        private final int slots;
        private final int previous;

        private Composite(Object framebuffer, int slots, int previous) {
            this.framebuffer = framebuffer;
            this.slots = slots;
            this.previous = previous;
        }
    }

    /**
     * The Iris framebuffers a swap replaced, the pipeline they came from, and the shadow
     * framebuffer to destroy on restore.
     */
    private static final class Swapped {
        private final Object terrain;
        private final Object solid;
        private final Object cutout;
        private final Object translucent;
        private final Object shadowFb;
        private final Object shadow;

        private Swapped(Object terrain, Object solid, Object cutout, Object translucent,
                Object shadowFb, Object shadow) {
            this.terrain = terrain;
            this.solid = solid;
            this.cutout = cutout;
            this.translucent = translucent;
            this.shadowFb = shadowFb;
            this.shadow = shadow;
        }
    }
}
