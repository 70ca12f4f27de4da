// Stand-in for Minecraft's InputConstants: asks GLFW about the keyboard.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    private InputConstants() {
    }

    /** Whether the key (a GLFW key code) is held down in the window. */
    public static boolean m_84830_(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }
}
