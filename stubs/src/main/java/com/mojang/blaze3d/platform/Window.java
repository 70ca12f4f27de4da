// Stand-in for Minecraft's Window: a GLFW window that owns the game's GL context.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import java.nio.IntBuffer;

public final class Window implements AutoCloseable {
    private final long handle;

    private Window(long handle) {
        this.handle = handle;
    }

    /**
     * Starts GLFW, opens a window with a GL 3.2 core context (a default, compatibility context if
     * core is refused) and makes that context current on the calling thread, which is then the
     * render thread. Needs a display: under CI that is Xvfb with DISPLAY set.
     */
    public static Window open(int width, int height, String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start; is DISPLAY set to a running X server?");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_OPENGL_API);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long handle = GLFW.glfwCreateWindow(width, height, title, MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) {
            GLFW.glfwDefaultWindowHints();
            handle = GLFW.glfwCreateWindow(width, height, title, MemoryUtil.NULL, MemoryUtil.NULL);
        }
        if (handle == MemoryUtil.NULL) {
            GLFW.glfwTerminate();
            throw new IllegalStateException("GLFW could not open a window with a GL context");
        }
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        GLFW.glfwSwapInterval(0);
        return new Window(handle);
    }

    public long m_85439_() {
        return handle;
    }

    /** Width of the framebuffer in pixels. */
    public int m_85441_() {
        return framebufferSize()[0];
    }

    /** Height of the framebuffer in pixels. */
    public int m_85442_() {
        return framebufferSize()[1];
    }

    private int[] framebufferSize() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer w = stack.mallocInt(1);
            IntBuffer h = stack.mallocInt(1);
            GLFW.glfwGetFramebufferSize(handle, w, h);
            return new int[]{w.get(0), h.get(0)};
        }
    }

    /** Ends a frame: shows the back buffer and takes in pending window events. */
    public void updateDisplay() {
        GLFW.glfwSwapBuffers(handle);
        GLFW.glfwPollEvents();
    }

    /** Destroys the window and its context and stops GLFW. */
    @Override
    public void close() {
        GL.setCapabilities(null);
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
        GLFWErrorCallback previous = GLFW.glfwSetErrorCallback(null);
        if (previous != null) previous.free();
    }
}
