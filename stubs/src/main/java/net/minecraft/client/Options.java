// Stand-in for Minecraft's Options: the client settings the renderer reads.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    /** View distance in chunks. */
    public final OptionInstance<Integer> renderDistance = new OptionInstance<>(8);
    public CloudStatus cloudStatus = CloudStatus.FANCY;

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public CloudStatus m_92174_() {
        return cloudStatus;
    }
}
