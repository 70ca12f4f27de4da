// Stand-in for Minecraft's ResourceProvider: finds a resource by its location and opens it.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** Opens the resource; a missing one throws FileNotFoundException. */
    InputStream open(ResourceLocation location) throws IOException;

    /** Resources from the class path: namespace:path is read from assets/namespace/path. */
    static ResourceProvider fromClassPath(ClassLoader loader) {
        return location -> {
            String name = "assets/" + location.m_135827_() + "/" + location.m_135815_();
            InputStream in = loader.getResourceAsStream(name);
            if (in == null) throw new FileNotFoundException(location + " (" + name + " is not on the class path)");
            return in;
        };
    }
}
