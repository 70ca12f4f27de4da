// Stand-in for Minecraft's Uniform: one shader uniform's values, uploaded to its program when the shader is applied.
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL20;
import org.lwjgl.system.MemoryStack;

public class Uniform {
    private final String name;
    private final String type;
    private final float[] values;
    private final int location;
    private boolean dirty = true;

    /**
     * type and count are as the shader JSON writes them: "int" or "float" with 1 to 4 values, or
     * "matrix2x2", "matrix3x3", "matrix4x4" with 4, 9, 16. defaults fill the values in order; a
     * single default fills them all.
     */
    public Uniform(String name, String type, int count, int location, float[] defaults) {
        int expected = switch (type) {
            case "int", "float" -> count >= 1 && count <= 4 ? count : -1;
            case "matrix2x2" -> 4;
            case "matrix3x3" -> 9;
            case "matrix4x4" -> 16;
            default -> throw new IllegalArgumentException("Uniform " + name + " has unknown type " + type);
        };
        if (expected != count) throw new IllegalArgumentException("Uniform " + name + " of type " + type + " cannot hold " + count + " values");
        this.name = name;
        this.type = type;
        this.values = new float[count];
        this.location = location;
        if (defaults.length == 1) {
            java.util.Arrays.fill(values, defaults[0]);
        } else {
            System.arraycopy(defaults, 0, values, 0, Math.min(count, defaults.length));
        }
    }

    public void m_5985_(float x) {
        put(x);
    }

    public void m_5889_(float x, float y, float z) {
        put(x, y, z);
    }

    public void m_5805_(float x, float y, float z, float w) {
        put(x, y, z, w);
    }

    /** Takes the matrix in GL's column-major order. */
    public void m_5679_(Matrix4f matrix) {
        put(matrix.get(new float[16]));
    }

    /** Writes the leading values; any the uniform has no room for are dropped. */
    private void put(float... v) {
        System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length));
        dirty = true;
    }

    @Override
    public String toString() {
        return "Uniform[" + name + " " + type + "]";
    }

    /** Sends changed values to the program, which must be the one in use. */
    public void upload() {
        if (!dirty) return;
        dirty = false;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            if (type.equals("int")) {
                IntBuffer ints = stack.mallocInt(values.length);
                for (float v : values) ints.put(Math.round(v));
                ints.flip();
                switch (values.length) {
                    case 1 -> GL20.glUniform1iv(location, ints);
                    case 2 -> GL20.glUniform2iv(location, ints);
                    case 3 -> GL20.glUniform3iv(location, ints);
                    default -> GL20.glUniform4iv(location, ints);
                }
                return;
            }
            FloatBuffer floats = stack.floats(values);
            switch (type) {
                case "matrix2x2" -> GL20.glUniformMatrix2fv(location, false, floats);
                case "matrix3x3" -> GL20.glUniformMatrix3fv(location, false, floats);
                case "matrix4x4" -> GL20.glUniformMatrix4fv(location, false, floats);
                default -> {
                    switch (values.length) {
                        case 1 -> GL20.glUniform1fv(location, floats);
                        case 2 -> GL20.glUniform2fv(location, floats);
                        case 3 -> GL20.glUniform3fv(location, floats);
                        default -> GL20.glUniform4fv(location, floats);
                    }
                }
            }
        }
    }
}
