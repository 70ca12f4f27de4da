/*
 * Gives a second view, set by an eye point and a rotation matrix, its own chunk visibility and
 * camera shader uniforms by driving a Sodium-style chunk renderer and Iris terrain programs
 * through reflection. A one-time probe resolves classes, methods and fields into static handles
 * and sets a usable flag, which the renderer-facing entry points check before doing anything; a
 * failure inside setupTerrain turns that flag off for the rest of the run. A caller captures
 * renderer state, runs setupTerrain for the mirrored view, and then restores the snapshot. Shadow
 * uniforms follow the same pattern: overrideShadowUniforms returns an undo token that
 * probeShadowUniformState may inspect and restoreShadowUniforms consumes. All state is static and
 * shared, and the GL calls need a current OpenGL context.
 */
package com.Torvoza.amethyst_craft.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL20C;

/**
 * Lets a Sodium-based chunk renderer (Embeddium, Sodium) coexist with the mirror system.
 *
 * <p>Neither Sodium nor any fork is a build dependency: every API touched here is resolved
 * reflectively and the whole bridge disables itself when the classes are missing.
 *
 * <p>With Sodium the chunk visibility lists are not recomputed by the vanilla path, so each
 * mirrored view runs Sodium's own {@code renderSectionManager.update(...)} with the mirror's
 * camera and frustum, and can snapshot and restore the renderer state around that update.
 */
public final class SodiumTerrainBridge {

    private static final Logger LOGGER = LogManager.getLogger("amethyst_craft/mirror");

    /**
     * Fully qualified names passed to Class.forName. A missing Sodium class raises
     * ClassNotFoundException, which probe treats as "not installed"; the shadow probe treats any
     * failure as "override unavailable".
     */
    private static final String SODIUM_WORLD_RENDERER = "me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer";
    private static final String SODIUM_VIEWPORT_PROVIDER = "me.jellysquid.mods.sodium.client.render.viewport.ViewportProvider";
    private static final String SODIUM_SECTION_MANAGER = "me.jellysquid.mods.sodium.client.render.chunk.RenderSectionManager";
    private static final String SODIUM_RENDER_LIST = "me.jellysquid.mods.sodium.client.render.chunk.lists.ChunkRenderList";
    private static final String SODIUM_RENDER_LIST_ITERABLE = "me.jellysquid.mods.sodium.client.render.chunk.lists.ChunkRenderListIterable";
    private static final String SODIUM_SHADER_CHUNK_RENDERER = "me.jellysquid.mods.sodium.client.render.chunk.ShaderChunkRenderer";
    private static final String SODIUM_GL_PROGRAM = "me.jellysquid.mods.sodium.client.gl.shader.GlProgram";
    private static final String IRIS_CHUNK_PROGRAM_OVERRIDES = "net.irisshaders.iris.compat.sodium.impl.shader_overrides.IrisChunkProgramOverrides";
    private static final String IRIS_CHUNK_SHADER_INTERFACE = "net.irisshaders.iris.compat.sodium.impl.shader_overrides.IrisChunkShaderInterface";
    private static final String IRIS_PROGRAM_UNIFORMS = "net.irisshaders.iris.gl.program.ProgramUniforms";
    private static final String IRIS_CAPTURED_STATE = "net.irisshaders.iris.uniforms.CapturedRenderingState";

    /**
     * Set at the very start of probe, before any lookup, so a probe that fails is never retried;
     * usable holds the outcome.
     */
    private static boolean probed;
    /**
     * Wall-clock millis of the last setupTerrain trace line, used to throttle that log.
     */
    private static long lastSetupTrace;
    private static boolean usable;
    /**
     * Limits the setupTerrain failure warning to one per run. Probe sets it on its own failures,
     * so a failed probe is reported only by probe.
     */
    private static boolean failureReported;

    private static Method instanceNullable;
    private static Method createViewport;
    private static Method rebuildVisibility;
    private static Method renderListsIterator;
    private static Field sectionManagerField;
    private static Field chunkRendererField;
    private static Field needsUpdateField;
    private static Field rendererFrameField;
    private static Field lastCameraXField;
    private static Field lastCameraYField;
    private static Field lastCameraZField;
    private static Field lastCameraPitchField;
    private static Field lastCameraYawField;
    private static Field lastFogDistanceField;
    /**
     * Everything from currentViewportField to listFrameField, plus renderListsIterator, is
     * resolved as one unit. The whole group is reset to null together when any of those lookups
     * fails.
     */
    private static Field currentViewportField;
    private static Field renderListsField;
    private static Field rebuildListsField;
    private static Field updatedFrameField;
    private static Field lastCameraPositionField;
    private static Field cameraPositionField;
    private static Field listGeometryField;
    private static Field listGeometryCountField;
    private static Field listSpritesField;
    private static Field listSpritesCountField;
    private static Field listEntitiesField;
    private static Field listEntitiesCountField;
    private static Field listSizeField;
    private static Field listFrameField;
    /**
     * Local frame counter, used only when LevelRenderer's frame field cannot be read. It counts
     * down from zero.
     */
    private static int fallbackFrame;
    private static Field entityCullingField;
    /**
     * Only gates the one-time log line; setupTerrain writes the culling field on every call
     * regardless of this flag.
     */
    private static boolean entityCullingDisabled;

    /**
     * Iris handles, resolved lazily by probeShadowUniforms and kept apart from probe, so a missing
     * Iris affects only the uniform override and never terrain visibility.
     */
    private static Field irisChunkProgramOverridesField;
    private static Field terrainProgramsMapField;
    private static Field irisProgramUniformsField;
    private static Method glProgramHandle;
    private static Method glProgramInterface;
    private static Method programUniformsUpdate;
    private static Object capturedRenderingStateInstance;
    private static Method getGbufferModelView;
    private static boolean shadowUniformProbed;
    private static boolean shadowUniformUsable;
    private static boolean shadowOverrideReported;
    /**
     * Shared by the override, state-probe and restore paths, so only the first failure or
     * non-sticking write among all of them gets logged.
     */
    private static boolean shadowUniformWarned;
    private static long lastShadowProbeLog;

    private SodiumTerrainBridge() {
    }

    /**
     * Runs probe on the first call only. The unlocked flag check keeps later calls cheap, and
     * probe re-checks the flag under its lock.
     */
    public static boolean available() {
        if (!probed) {
            probe();
        }
        return usable;
    }

    private static synchronized void probe() {
        // Second check under the lock, so two threads racing into probe resolve the handles only
        // once.
        if (probed) {
            return;
        }
        probed = true;
        try {
            // The three required classes; if any is missing, control goes to the
            // ClassNotFoundException branch.
            Class<?> renderer = Class.forName(SODIUM_WORLD_RENDERER);
            Class<?> provider = Class.forName(SODIUM_VIEWPORT_PROVIDER);
            Class<?> manager = Class.forName(SODIUM_SECTION_MANAGER);
            // instanceNullable is static, so it is later invoked with a null receiver; a null
            // result is read as "no active renderer" and makes callers return early.
            instanceNullable = renderer.getMethod("instanceNullable");
            // Optional: the visibility rebuild still runs without it.
            try {
                entityCullingField = renderer.getDeclaredField("useEntityCulling");
                entityCullingField.setAccessible(true);
            } catch (Throwable ignored) {
                entityCullingField = null;
            }
            // Later invoked with a vanilla Frustum as the receiver. That works only if Frustum is
            // an instance of the provider type; otherwise the invoke throws and setupTerrain
            // disables the bridge.
            createViewport = provider.getMethod("sodium$createViewport");
            // The viewport parameter type comes from createViewport's return type, so the two
            // signatures stay matched without naming the viewport class.
            rebuildVisibility = manager.getMethod("update",
                    Camera.class, createViewport.getReturnType(), int.class, boolean.class);
            sectionManagerField = renderer.getDeclaredField("renderSectionManager");
            sectionManagerField.setAccessible(true);
            needsUpdateField = manager.getDeclaredField("needsUpdate");
            needsUpdateField.setAccessible(true);
            chunkRendererField = manager.getDeclaredField("chunkRenderer");
            chunkRendererField.setAccessible(true);
            // Optional: without it frame ids come from a local counter (see nextFrame).
            try {
                rendererFrameField = LevelRenderer.class.getDeclaredField("frame");
                rendererFrameField.setAccessible(true);
            } catch (Throwable ignored) {
                rendererFrameField = null;
            }
            // These six renderer fields are required, as are the section manager, needsUpdate and
            // chunkRenderer fields above. A missing one fails the whole probe through the outer
            // Throwable catch.
            lastCameraXField = renderer.getDeclaredField("lastCameraX");
            lastCameraYField = renderer.getDeclaredField("lastCameraY");
            lastCameraZField = renderer.getDeclaredField("lastCameraZ");
            lastCameraPitchField = renderer.getDeclaredField("lastCameraPitch");
            lastCameraYawField = renderer.getDeclaredField("lastCameraYaw");
            lastFogDistanceField = renderer.getDeclaredField("lastFogDistance");
            for (Field field : new Field[]{lastCameraXField, lastCameraYField, lastCameraZField,
                    lastCameraPitchField, lastCameraYawField, lastFogDistanceField}) {
                field.setAccessible(true);
            }
            // Captured leniently: any of these vanishing disables state snapshots, never the
            // whole probe.
            try {
                currentViewportField = renderer.getDeclaredField("currentViewport");
                renderListsField = manager.getDeclaredField("renderLists");
                rebuildListsField = manager.getDeclaredField("rebuildLists");
                updatedFrameField = manager.getDeclaredField("lastUpdatedFrame");
                lastCameraPositionField = manager.getDeclaredField("lastCameraPosition");
                cameraPositionField = manager.getDeclaredField("cameraPosition");
                for (Field field : new Field[]{currentViewportField, renderListsField, rebuildListsField,
                        updatedFrameField, lastCameraPositionField, cameraPositionField}) {
                    field.setAccessible(true);
                }
                // The render lists are a ChunkRenderListIterable — not a Map — so snapshots walk
                // it with its own iterator() and copy the per-list buffers.
                Class<?> iterable = Class.forName(SODIUM_RENDER_LIST_ITERABLE);
                // The declaring class of iterator() is later used with isInstance to check the
                // renderLists object before the method is invoked on it.
                renderListsIterator = iterable.getMethod("iterator");
                Class<?> renderList = Class.forName(SODIUM_RENDER_LIST);
                listGeometryField = renderList.getDeclaredField("sectionsWithGeometry");
                listGeometryCountField = renderList.getDeclaredField("sectionsWithGeometryCount");
                listSpritesField = renderList.getDeclaredField("sectionsWithSprites");
                listSpritesCountField = renderList.getDeclaredField("sectionsWithSpritesCount");
                listEntitiesField = renderList.getDeclaredField("sectionsWithEntities");
                listEntitiesCountField = renderList.getDeclaredField("sectionsWithEntitiesCount");
                listSizeField = renderList.getDeclaredField("size");
                listFrameField = renderList.getDeclaredField("lastVisibleFrame");
                for (Field field : new Field[]{listGeometryField, listGeometryCountField, listSpritesField,
                        listSpritesCountField, listEntitiesField, listEntitiesCountField, listSizeField,
                        listFrameField}) {
                    field.setAccessible(true);
                }
            } catch (Throwable throwable) {
                currentViewportField = null;
                renderListsField = null;
                rebuildListsField = null;
                updatedFrameField = null;
                lastCameraPositionField = null;
                cameraPositionField = null;
                listGeometryField = null;
                listGeometryCountField = null;
                listSpritesField = null;
                listSpritesCountField = null;
                listEntitiesField = null;
                listEntitiesCountField = null;
                listSizeField = null;
                listFrameField = null;
                renderListsIterator = null;
                LOGGER.warn("[mirror] Sodium renderer state could not be captured for a transaction; "
                        + "the reflection pass will keep its visibility rebuild visible to the main frame.", throwable);
            }
            // Reached even when the snapshot group failed. In that case captureRendererState
            // returns null and visibleSectionCount returns -1, while setupTerrain still works.
            usable = true;
            LOGGER.info("[mirror] Sodium-based chunk renderer detected; every mirrored view "
                    + "will rebuild chunk visibility for its own camera.");
        } catch (ClassNotFoundException absent) {
            // No Sodium-based renderer is installed, so there is nothing to warn about.
            usable = false;
            // Marks the failure as reported, so setupTerrain never logs a second warning for it;
            // usable is false in any case.
            failureReported = true;
            LOGGER.info("[mirror] No Sodium-based chunk renderer found; the reflection pass uses the "
                    + "vanilla chunk path.");
        } catch (Throwable throwable) {
            usable = false;
            failureReported = true;
            LOGGER.warn("[mirror] A Sodium-based chunk renderer is present but could not be driven; "
                    + "the reflection pass falls back to the vanilla chunk path.", throwable);
        }
    }

    /**
     * Rebuilds chunk visibility lists for the view described by {@code camera}/{@code eye}/
     * {@code rotationOnly}/{@code projection} through Sodium's own section manager update.
     */
    public static void setupTerrain(LevelRenderer levelRenderer, Camera camera, Vec3 eye, Matrix4f rotationOnly,
                                    Matrix4f projection) {
        if (!available()) {
            return;
        }
        try {
            // A null instance means no Sodium world renderer is active at the moment, and the call
            // returns without touching any state.
            Object renderer = instanceNullable.invoke(null);
            if (renderer == null) {
                return;
            }
            // Embeddium's entity culling conflicts with the offscreen visibility rebuild, so it
            // is switched off while mirrors are rendered.
            if (entityCullingField != null) {
                // Written to false on every call, not only the first. This class never writes it
                // back, and the snapshot does not include it.
                entityCullingField.setBoolean(renderer, false);
                if (!entityCullingDisabled) {
                    entityCullingDisabled = true;
                    LOGGER.info("[mirror] Embeddium entity culling DISABLED "
                            + "(conflicts with offscreen visibility rebuild)");
                }
            }
            // The matrices are copied, so the Frustum does not share the caller's matrix objects.
            Frustum frustum = new Frustum(new Matrix4f(rotationOnly), new Matrix4f(projection));
            frustum.m_113002_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
            // A null viewport or a null section manager ends the call quietly, with usable left
            // unchanged.
            Object viewport = createViewport.invoke(frustum);
            if (viewport == null) {
                return;
            }
            Object manager = sectionManagerField.get(renderer);
            if (manager == null) {
                return;
            }
            // Diagnostic: visible section counts before and after the update are traced.
            int before = visibleSectionCount();
            // Each mirrored update takes one id from the level renderer's frame counter, which
            // advances that shared counter.
            int frame = nextFrame(levelRenderer);
            // Invoked with the mirror camera, the viewport and the new frame id. Any exception,
            // including an InvocationTargetException wrapping one thrown inside Sodium, is caught
            // below and disables the bridge.
            rebuildVisibility.invoke(manager, camera, viewport, frame, Boolean.FALSE);
            long now = System.currentTimeMillis();
            // Throttled to one trace per second. For example, after a log at 5000 ms, a call at
            // 5400 is skipped and a call at 6200 logs and becomes the new mark.
            if (now - lastSetupTrace > 1_000L) {
                lastSetupTrace = now;
                LOGGER.info("[mirror] setupTerrain eye={},{},{} frame={} listsBefore={} listsAfter={} cullHalf=({}, {})",
                        String.format("%.1f", eye.f_82479_), String.format("%.1f", eye.f_82480_),
                        String.format("%.1f", eye.f_82481_), frame, before, visibleSectionCount(),
                        halfAngle(projection, true), halfAngle(projection, false));
            }
        } catch (Throwable throwable) {
            // After this, available() returns false for every later call, because probed stays
            // true and the probe never runs again.
            usable = false;
            if (!failureReported) {
                failureReported = true;
                LOGGER.warn("[mirror] Rebuilding chunk visibility through the Sodium renderer failed; "
                        + "the reflection pass falls back to the vanilla chunk path.", throwable);
            }
        }
    }

    /**
     * Captures the renderer's visibility state so it can be put back with
     * {@link #restoreRendererState}; returns null when no snapshot could be taken.
     */
    public static Object captureRendererState() {
        // renderListsField stands for the whole lenient handle group, which is either set or
        // cleared as a unit, so this one check covers every snapshot field used below.
        if (!available() || renderListsField == null) {
            return null;
        }
        try {
            Object renderer = instanceNullable.invoke(null);
            if (renderer == null) {
                return null;
            }
            Object manager = sectionManagerField.get(renderer);
            if (manager == null) {
                return null;
            }
            Snapshot snapshot = new Snapshot();
            // The renderLists and rebuildLists objects are kept by reference and restore puts the
            // same objects back. Their contents are therefore copied separately into
            // rebuildContents and lists.
            snapshot.renderLists = renderListsField.get(manager);
            snapshot.rebuildLists = rebuildListsField.get(manager);
            snapshot.rebuildContents = copyQueues(snapshot.rebuildLists);
            snapshot.needsUpdate = needsUpdateField.getBoolean(manager);
            snapshot.updatedFrame = updatedFrameField.getInt(manager);
            snapshot.lastCameraPosition = lastCameraPositionField.get(manager);
            snapshot.cameraPosition = cameraPositionField.get(manager);
            snapshot.currentViewport = currentViewportField.get(renderer);
            // May be null if the lists cannot be walked; restore then skips list contents but
            // still resets everything else.
            snapshot.lists = captureRenderLists(snapshot.renderLists);
            snapshot.cameraX = lastCameraXField.getDouble(renderer);
            snapshot.cameraY = lastCameraYField.getDouble(renderer);
            snapshot.cameraZ = lastCameraZField.getDouble(renderer);
            snapshot.cameraPitch = lastCameraPitchField.getDouble(renderer);
            snapshot.cameraYaw = lastCameraYawField.getDouble(renderer);
            snapshot.fogDistance = lastFogDistanceField.getFloat(renderer);
            return snapshot;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Writes back in three stages: the manager's references and flags, then queue and list
     * contents into those same objects, then the renderer's last-camera fields and fog distance.
     */
    public static void restoreRendererState(Object state) {
        // Any token that is not a Snapshot, including the null from a failed capture, is ignored.
        if (!(state instanceof Snapshot snapshot) || !available()) {
            return;
        }
        try {
            Object renderer = instanceNullable.invoke(null);
            if (renderer == null) {
                return;
            }
            Object manager = sectionManagerField.get(renderer);
            if (manager == null) {
                return;
            }
            renderListsField.set(manager, snapshot.renderLists);
            rebuildListsField.set(manager, snapshot.rebuildLists);
            // Runs after rebuildLists is set, so the saved queue contents go into the very deques
            // now referenced by the manager.
            refillQueues(snapshot.rebuildLists, snapshot.rebuildContents);
            needsUpdateField.setBoolean(manager, snapshot.needsUpdate);
            updatedFrameField.setInt(manager, snapshot.updatedFrame);
            lastCameraPositionField.set(manager, snapshot.lastCameraPosition);
            cameraPositionField.set(manager, snapshot.cameraPosition);
            currentViewportField.set(renderer, snapshot.currentViewport);
            // Writes into the list objects recorded at capture time, not into whatever the
            // restored iterable yields now.
            restoreRenderLists(snapshot.lists);
            lastCameraXField.setDouble(renderer, snapshot.cameraX);
            lastCameraYField.setDouble(renderer, snapshot.cameraY);
            lastCameraZField.setDouble(renderer, snapshot.cameraZ);
            lastCameraPitchField.setDouble(renderer, snapshot.cameraPitch);
            lastCameraYawField.setDouble(renderer, snapshot.cameraYaw);
            lastFogDistanceField.setFloat(renderer, snapshot.fogDistance);
        } catch (Throwable ignored) {
            // Best effort: a partially restored state is still no worse than pre-restore.
        }
    }

    /**
     * Reaches the section manager's chunkRenderer field. Returns null when the bridge is
     * unavailable, no renderer is active, or any reflective step throws.
     */
    public static Object chunkRenderer() {
        if (!available() || chunkRendererField == null) {
            return null;
        }
        try {
            Object renderer = instanceNullable.invoke(null);
            if (renderer == null) {
                return null;
            }
            Object manager = sectionManagerField.get(renderer);
            return manager == null ? null : chunkRendererField.get(manager);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /** Total size of all current render lists, or -1 when it cannot be read. */
    public static int visibleSectionCount() {
        // -1 marks a count that could not be read, distinct from a real zero.
        if (!available() || renderListsField == null || listSizeField == null || renderListsIterator == null) {
            return -1;
        }
        try {
            Object renderer = instanceNullable.invoke(null);
            if (renderer == null) {
                return -1;
            }
            Object manager = sectionManagerField.get(renderer);
            if (manager == null) {
                return -1;
            }
            Object lists = renderListsField.get(manager);
            // The isInstance check stops the iterator from being invoked on an object of some
            // other type; such an object gives -1.
            if (lists == null || !renderListsIterator.getDeclaringClass().isInstance(lists)) {
                return -1;
            }
            int total = 0;
            Iterator<?> iterator = (Iterator<?>) renderListsIterator.invoke(lists);
            while (iterator.hasNext()) {
                Object list = iterator.next();
                if (list != null) {
                    // Sums the size field of each non-null list; for example, lists of size 10, 0
                    // and 5 give 15.
                    total += listSizeField.getInt(list);
                }
            }
            return total;
        } catch (Throwable throwable) {
            return -1;
        }
    }

    /**
     * Builds shallow copies of each ArrayDeque value in a Map, keyed the same and in the map's
     * iteration order. A non-Map gives an empty copy, values that are not deques are skipped, and
     * the elements themselves are shared.
     */
    private static Map<Object, ArrayDeque<Object>> copyQueues(Object lists) {
        Map<Object, ArrayDeque<Object>> copy = new LinkedHashMap<>();
        if (lists instanceof Map<?, ?> source) {
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                if (entry.getValue() instanceof ArrayDeque<?> queue) {
                    copy.put(entry.getKey(), new ArrayDeque<>(queue));
                }
            }
        }
        return copy;
    }

    /**
     * Empties each live ArrayDeque in the map and refills it from the saved copy under the same
     * key. A key absent from the copy leaves its deque empty, and saved keys no longer in the map
     * are dropped.
     */
    @SuppressWarnings("unchecked")
    private static void refillQueues(Object lists, Map<Object, ArrayDeque<Object>> contents) {
        if (!(lists instanceof Map<?, ?> target) || contents == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : target.entrySet()) {
            if (entry.getValue() instanceof ArrayDeque<?> queue) {
                // The cast only removes the wildcard so that addAll accepts Object elements.
                ArrayDeque<Object> live = (ArrayDeque<Object>) queue;
                live.clear();
                ArrayDeque<Object> saved = contents.get(entry.getKey());
                if (saved != null) {
                    live.addAll(saved);
                }
            }
        }
    }

    /**
     * Records every non-null list from the iterable, with its counters and cloned arrays. Returns
     * null if handles are missing, the object is of the wrong type, or any read fails; restore
     * then skips all lists.
     */
    private static List<ListSnapshot> captureRenderLists(Object lists) {
        if (lists == null || listGeometryField == null || renderListsIterator == null
                || !renderListsIterator.getDeclaringClass().isInstance(lists)) {
            return null;
        }
        List<ListSnapshot> captured = new ArrayList<>();
        try {
            Iterator<?> iterator = (Iterator<?>) renderListsIterator.invoke(lists);
            while (iterator.hasNext()) {
                Object list = iterator.next();
                if (list == null) {
                    continue;
                }
                // The byte[] casts throw ClassCastException if a field holds another type, and the
                // catch below turns that into null.
                captured.add(new ListSnapshot(list, (byte[]) listGeometryField.get(list),
                        listGeometryCountField.getInt(list), (byte[]) listSpritesField.get(list),
                        listSpritesCountField.getInt(list), (byte[]) listEntitiesField.get(list),
                        listEntitiesCountField.getInt(list), listSizeField.getInt(list),
                        listFrameField.getInt(list)));
            }
            return captured;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * For each recorded list, refills the arrays in place and then sets the counters. An exception
     * stops the loop, so earlier lists stay restored and later ones are left as they are.
     */
    private static void restoreRenderLists(List<ListSnapshot> captured) {
        if (captured == null || listGeometryField == null) {
            return;
        }
        try {
            for (ListSnapshot entry : captured) {
                refill(listGeometryField, entry.list, entry.geometry);
                listGeometryCountField.setInt(entry.list, entry.geometryCount);
                refill(listSpritesField, entry.list, entry.sprites);
                listSpritesCountField.setInt(entry.list, entry.spritesCount);
                refill(listEntitiesField, entry.list, entry.entities);
                listEntitiesCountField.setInt(entry.list, entry.entitiesCount);
                listSizeField.setInt(entry.list, entry.size);
                listFrameField.setInt(entry.list, entry.frame);
            }
        } catch (Throwable ignored) {
        }
    }

    /** Copies saved contents into the list's live array without replacing the array itself. */
    private static void refill(Field field, Object list, byte[] contents) throws IllegalAccessException {
        // Copies only the overlap. For example, 64 saved bytes copied into a live array of 32 copy
        // 32 bytes; copied into one of 128, they copy 64 and leave bytes 64 to 127 untouched.
        byte[] live = (byte[]) field.get(list);
        if (live != null && contents != null) {
            System.arraycopy(contents, 0, live, 0, Math.min(live.length, contents.length));
        }
    }

    /**
     * Copy for one list. It holds the live list reference plus private clones of its three byte
     * arrays, so later writes to the live arrays do not change the snapshot.
     */
    private static final class ListSnapshot {
        private final Object list;
        private final byte[] geometry;
        private final int geometryCount;
        private final byte[] sprites;
        private final int spritesCount;
        private final byte[] entities;
        private final int entitiesCount;
        private final int size;
        private final int frame;

        private ListSnapshot(Object list, byte[] geometry, int geometryCount, byte[] sprites, int spritesCount,
                             byte[] entities, int entitiesCount, int size, int frame) {
            this.list = list;
            this.geometry = geometry == null ? null : geometry.clone();
            this.geometryCount = geometryCount;
            this.sprites = sprites == null ? null : sprites.clone();
            this.spritesCount = spritesCount;
            this.entities = entities == null ? null : entities.clone();
            this.entitiesCount = entitiesCount;
            this.size = size;
            this.frame = frame;
        }
    }

    /**
     * Mutable holder filled field by field in captureRendererState. The Object fields keep live
     * references, while rebuildContents and lists hold copied contents.
     */
    private static final class Snapshot {
        private Object renderLists;
        private Object rebuildLists;
        private Map<Object, ArrayDeque<Object>> rebuildContents;
        private Object currentViewport;
        private List<ListSnapshot> lists;
        private Object lastCameraPosition;
        private Object cameraPosition;
        private boolean needsUpdate;
        private int updatedFrame;
        private double cameraX;
        private double cameraY;
        private double cameraZ;
        private double cameraPitch;
        private double cameraYaw;
        private float fogDistance;
    }

    /**
     * Takes the next frame id from the level renderer's own counter; falls back to a
     * decreasing local counter when that field is unavailable.
     */
    private static int nextFrame(LevelRenderer levelRenderer) {
        if (rendererFrameField != null) {
            try {
                // Returns the value before the increment; for example, a counter at 120 returns
                // 120 and is left at 121.
                int frame = rendererFrameField.getInt(levelRenderer);
                rendererFrameField.setInt(levelRenderer, frame + 1);
                return frame;
            } catch (Throwable ignored) {
                // A failed access drops the field for good, so every later call uses the local
                // counter.
                rendererFrameField = null;
            }
        }
        // Pre-decrement from zero gives negative ids: -1, then -2, and so on.
        return --fallbackFrame;
    }

    /**
     * Half field of view in degrees, for logging only, computed as atan(1/m) of m00 (horizontal)
     * or m11 (vertical); for example, m11 = 1.0 gives "45.00".
     */
    private static String halfAngle(Matrix4f projection, boolean horizontal) {
        float m = horizontal ? projection.m00() : projection.m11();
        // The negated comparison also catches NaN, returning "n/a" instead of dividing by zero or
        // formatting NaN.
        if (!(Math.abs(m) > 1e-6F)) {
            return "n/a";
        }
        return String.format("%.2f", Math.toDegrees(Math.atan(1.0 / m)));
    }

    /** A camera placed at {@code eye} and facing the view direction of {@code rotationOnly}. */
    public static Camera virtualCamera(Vec3 eye, Matrix4f rotationOnly) {
        // Turns the -Z forward axis by the rotation matrix, giving the view direction in world
        // axes.
        Vector3f forward = rotationOnly.transformDirection(new Vector3f(0.0F, 0.0F, -1.0F));
        // asin needs an argument in [-1, 1], so float error just past ±1 is kept from producing
        // NaN; for example, forward.y = 0.5 gives a pitch of -30.
        float pitch = (float) -Math.toDegrees(Math.asin(Mth.m_14036_(forward.y, -1.0F, 1.0F)));
        // Yaw from atan2(-x, z); for example, forward (0, 0, 1) gives 0 and forward (-1, 0, 0)
        // gives 90.
        float yaw = (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));
        return new MovedCamera(eye, yaw, pitch);
    }

    /**
     * Camera subclass that hands the position, then yaw and pitch, to Camera's own methods at
     * construction, so no game entity is needed.
     */
    private static final class MovedCamera extends Camera {
        MovedCamera(Vec3 position, float yRot, float xRot) {
            m_90581_(position);
            m_90572_(yRot, xRot);
        }
    }

    /**
     * Saved uniform values for one program. A negative location or a null array means that uniform
     * was absent, and restore skips it.
     */
    private record ShadowUniformUndo(int program, int mviLoc, float[] mvi, int camLoc, float[] cam, int gbmLoc,
                                     float[] gbm) {
    }

    /**
     * Resolves the Iris hooks once; the result is cached in shadowUniformUsable, and a failure
     * logs only the exception class name.
     */
    private static boolean probeShadowUniforms() {
        if (shadowUniformProbed) {
            return shadowUniformUsable;
        }
        shadowUniformProbed = true;
        try {
            Class<?> renderer = Class.forName(SODIUM_SHADER_CHUNK_RENDERER);
            irisChunkProgramOverridesField = declared(renderer, "irisChunkProgramOverrides");
            Class<?> overrides = Class.forName(IRIS_CHUNK_PROGRAM_OVERRIDES);
            terrainProgramsMapField = declared(overrides, "programs");
            Class<?> glProgram = Class.forName(SODIUM_GL_PROGRAM);
            glProgramHandle = glProgram.getMethod("handle");
            glProgramInterface = glProgram.getMethod("getInterface");
            Class<?> irisInterface = Class.forName(IRIS_CHUNK_SHADER_INTERFACE);
            irisProgramUniformsField = declared(irisInterface, "irisProgramUniforms");
            Class<?> uniforms = Class.forName(IRIS_PROGRAM_UNIFORMS);
            programUniformsUpdate = uniforms.getMethod("update");
            Class<?> captured = Class.forName(IRIS_CAPTURED_STATE);
            capturedRenderingStateInstance = captured.getField("INSTANCE").get(null);
            getGbufferModelView = captured.getMethod("getGbufferModelView");
            shadowUniformUsable = true;
        } catch (Throwable throwable) {
            shadowUniformUsable = false;
            LOGGER.info("[mirror] shadow uniform override unavailable: {}", throwable.getClass().getSimpleName());
        }
        return shadowUniformUsable;
    }

    /**
     * Writes mirror-view matrices into the Iris terrain programs' camera uniforms. Returns an
     * undo token for {@link #restoreShadowUniforms}, or null when nothing was patched.
     */
    public static Object overrideShadowUniforms(Matrix4f mirrorRotationOnly, Vec3 mirrorEye) {
        // Needs both the terrain probe and the Iris probe; if either fails, the call returns null
        // without any GL work.
        if (!available() || !probeShadowUniforms()) {
            return null;
        }
        try {
            Object worldRenderer = instanceNullable.invoke(null);
            if (worldRenderer == null) {
                return null;
            }
            Object manager = sectionManagerField.get(worldRenderer);
            if (manager == null) {
                return null;
            }
            // Walks from the world renderer to the section manager, the chunk renderer, the Iris
            // overrides and then the programs map. Any null link, or an empty map, returns null
            // before GL state is touched.
            Object renderer = chunkRendererField.get(manager);
            if (renderer == null) {
                return null;
            }
            Object overrides = irisChunkProgramOverridesField.get(renderer);
            if (overrides == null) {
                return null;
            }
            Object map = terrainProgramsMapField.get(overrides);
            if (!(map instanceof Map<?, ?> programs) || programs.isEmpty()) {
                return null;
            }
            // Main camera position. Its coordinates go into cameraPosition unchanged, while the
            // matrices below carry the offset to the mirror eye.
            Camera mainCamera = Minecraft.m_91087_().f_91063_.m_109153_();
            Vec3 mainEye = mainCamera.m_90583_();
            float camX = (float) mainEye.f_82479_;
            float camY = (float) mainEye.f_82480_;
            float camZ = (float) mainEye.f_82481_;
            // Inverse of the mirror rotation, with its translation set to mirror eye minus main
            // eye; for example, a mirror eye 2 blocks above the main eye gives (0, 2, 0).
            Matrix4f mviNew = new Matrix4f(mirrorRotationOnly).invert();
            Vector3f delta = new Vector3f((float) (mirrorEye.f_82479_ - mainEye.f_82479_),
                    (float) (mirrorEye.f_82480_ - mainEye.f_82480_),
                    (float) (mirrorEye.f_82481_ - mainEye.f_82481_));
            mviNew.setTranslation(delta);
            float[] mvi = new float[16];
            // JOML's get(float[]) writes column-major, the layout glUniformMatrix4fv expects when
            // transpose is false.
            mviNew.get(mvi);
            Matrix4f gbmNew = new Matrix4f(mirrorRotationOnly);
            Vector3f gbt = new Vector3f((float) (mainEye.f_82479_ - mirrorEye.f_82479_),
                    (float) (mainEye.f_82480_ - mirrorEye.f_82480_),
                    (float) (mainEye.f_82481_ - mirrorEye.f_82481_));
            // The forward matrix gets the opposite offset, passed through gbmNew itself by
            // transformPosition before being stored as the translation. With an identity rotation
            // and the eye 2 blocks up, this is (0, -2, 0).
            gbmNew.transformPosition(gbt);
            gbmNew.setTranslation(gbt);
            float[] gbm = new float[16];
            gbmNew.get(gbm);
            List<ShadowUniformUndo> undo = new ArrayList<>(programs.size());
            int patched = 0;
            // The bound program is saved, because glUseProgram and the uniform writes below change
            // the current program; it is rebound after the loop.
            int previous = GL11C.glGetInteger(GL20C.GL_CURRENT_PROGRAM);
            for (Object program : programs.values()) {
                int handle = (Integer) glProgramHandle.invoke(program);
                // Handle 0 is the GL "no program" name, so there is nothing to patch.
                if (handle == 0) {
                    continue;
                }
                Object irisInterface = glProgramInterface.invoke(program);
                Object uniforms = irisProgramUniformsField.get(irisInterface);
                if (uniforms == null) {
                    continue;
                }
                // glUniform calls act on the current program, so each program is bound before its
                // uniforms are touched.
                GL20C.glUseProgram(handle);
                // Iris's own uniform update is invoked before the override, so the values written
                // next come after it.
                programUniformsUpdate.invoke(uniforms);
                // A location of -1 means the program lacks that uniform. A program lacking all
                // three gets no undo entry and is not counted as patched.
                int mviLoc = GL20C.glGetUniformLocation(handle, "gbufferModelViewInverse");
                int camLoc = GL20C.glGetUniformLocation(handle, "cameraPosition");
                int gbmLoc = GL20C.glGetUniformLocation(handle, "gbufferModelView");
                if (mviLoc < 0 && camLoc < 0 && gbmLoc < 0) {
                    continue;
                }
                // Old values are read before writing so restoreShadowUniforms can put them back;
                // absent uniforms give null.
                float[] mviSaved = readUniform(handle, mviLoc, 16);
                float[] camSaved = readUniform(handle, camLoc, 3);
                float[] gbmSaved = readUniform(handle, gbmLoc, 16);
                if (mviLoc >= 0) {
                    GL20C.glUniformMatrix4fv(mviLoc, false, mvi);
                }
                if (camLoc >= 0) {
                    GL20C.glUniform3f(camLoc, camX, camY, camZ);
                }
                if (gbmLoc >= 0) {
                    GL20C.glUniformMatrix4fv(gbmLoc, false, gbm);
                }
                // Reads the matrix back and compares element 0 to spot a write that did not take.
                // The check is skipped when the intended value is exactly 0, and a mismatch is
                // logged once.
                float[] check = readUniform(handle, mviLoc, 16);
                if (check != null && mvi[0] != 0.0F && Math.abs(check[0] - mvi[0]) > 1e-5F && !shadowUniformWarned) {
                    shadowUniformWarned = true;
                    LOGGER.warn("[mirror] shadow uniform override NOT STICKING on program {}", handle);
                }
                undo.add(new ShadowUniformUndo(handle, mviLoc, mviSaved, camLoc, camSaved, gbmLoc, gbmSaved));
                patched++;
            }
            GL20C.glUseProgram(previous);
            if (!shadowOverrideReported) {
                shadowOverrideReported = true;
                LOGGER.info("[mirror] shadow uniform override active (programs patched = {})", patched);
            }
            // An empty list becomes null, so callers have one value that means "nothing patched".
            return undo.isEmpty() ? null : undo;
        } catch (Throwable throwable) {
            if (!shadowUniformWarned) {
                shadowUniformWarned = true;
                LOGGER.warn("[mirror] shadow uniform override failed", throwable);
            }
            return null;
        }
    }

    /**
     * Reads n floats of a uniform into a direct, native-order buffer, which LWJGL needs, then
     * copies them out with an absolute bulk get, so the buffer position does not matter. A
     * negative location returns null.
     */
    private static float[] readUniform(int program, int loc, int n) {
        if (loc < 0) {
            return null;
        }
        FloatBuffer buf = ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        GL20C.glGetUniformfv(program, loc, buf);
        float[] out = new float[n];
        buf.get(0, out);
        return out;
    }

    /** Logs the current uniform values of the first patched program, at most once a second. */
    public static void probeShadowUniformState(Object token) {
        // Only the first undo entry is inspected; a token from a run that patched four programs
        // logs the first of them.
        if (!(token instanceof List<?> undo) || undo.isEmpty() || !(undo.get(0) instanceof ShadowUniformUndo first)) {
            return;
        }
        long now = Util.m_137550_();
        // Calls fewer than 1000 timer units after the last log are dropped.
        if (now - lastShadowProbeLog < 1000L) {
            return;
        }
        lastShadowProbeLog = now;
        try {
            float[] cam = readUniform(first.program(), first.camLoc(), 3);
            float[] mvi = readUniform(first.program(), first.mviLoc(), 16);
            float[] gbm = readUniform(first.program(), first.gbmLoc(), 16);
            // This uniform is neither saved nor patched; it is only read so the log can show it
            // next to the overridden matrices.
            int umvLoc = GL20C.glGetUniformLocation(first.program(), "iris_ModelViewMatrix");
            float[] umv = readUniform(first.program(), umvLoc, 16);
            LOGGER.info("[mirror] shadow probe prog={} cam={} mviT=({} {} {}) gbmT=({} {} {}) gbm00={} umv00={} umvT=({} {} {})",
                    first.program(),
                    cam == null ? "none" : String.format("%.1f,%.1f,%.1f", cam[0], cam[1], cam[2]),
                    mvi == null ? 0.0F : fmt(mvi[12]),
                    mvi == null ? 0.0F : fmt(mvi[13]),
                    mvi == null ? 0.0F : fmt(mvi[14]),
                    gbm == null ? 0.0F : fmt(gbm[12]),
                    gbm == null ? 0.0F : fmt(gbm[13]),
                    gbm == null ? 0.0F : fmt(gbm[14]),
                    gbm == null ? 0.0F : fmt(gbm[0]),
                    umv == null ? 0.0F : fmt(umv[0]),
                    umv == null ? 0.0F : fmt(umv[12]),
                    umv == null ? 0.0F : fmt(umv[13]),
                    umv == null ? 0.0F : fmt(umv[14]));
        } catch (Throwable throwable) {
            if (!shadowUniformWarned) {
                shadowUniformWarned = true;
                LOGGER.warn("[mirror] shadow uniform probe failed", throwable);
            }
        }
    }

    /**
     * Rounds to two decimals for logging; for example, 3.14159 becomes 3.14. The division is done
     * in double before narrowing to float.
     */
    private static float fmt(float value) {
        return (float) (Math.round(value * 100.0F) / 100.0);
    }

    /**
     * Writes each saved uniform back into its own program, skipping absent ones, then rebinds
     * whichever program was current when the restore began.
     */
    public static void restoreShadowUniforms(Object token) {
        if (!(token instanceof List<?> undo) || undo.isEmpty()) {
            return;
        }
        try {
            int previous = GL11C.glGetInteger(GL20C.GL_CURRENT_PROGRAM);
            for (Object entry : undo) {
                if (entry instanceof ShadowUniformUndo u) {
                    GL20C.glUseProgram(u.program());
                    if (u.mviLoc() >= 0 && u.mvi() != null) {
                        GL20C.glUniformMatrix4fv(u.mviLoc(), false, u.mvi());
                    }
                    if (u.camLoc() >= 0 && u.cam() != null) {
                        GL20C.glUniform3f(u.camLoc(), u.cam()[0], u.cam()[1], u.cam()[2]);
                    }
                    if (u.gbmLoc() >= 0 && u.gbm() != null) {
                        GL20C.glUniformMatrix4fv(u.gbmLoc(), false, u.gbm());
                    }
                }
            }
            GL20C.glUseProgram(previous);
        } catch (Throwable throwable) {
            if (!shadowUniformWarned) {
                shadowUniformWarned = true;
                LOGGER.warn("[mirror] shadow uniform restore failed", throwable);
            }
        }
    }

    /**
     * getDeclaredField searches only the named class, not its superclasses, and the field is made
     * accessible before it is returned.
     */
    private static Field declared(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
