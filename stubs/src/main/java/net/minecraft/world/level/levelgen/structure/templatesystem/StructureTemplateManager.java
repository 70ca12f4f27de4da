// Stand-in for Minecraft's StructureTemplateManager: templates read from data/NAMESPACE/structures/PATH.nbt.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public synchronized StructureTemplate getOrCreate(ResourceLocation id) {
        StructureTemplate template = templates.get(id);
        if (template == null) {
            String file = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
            try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(file)) {
                // A missing file throws here, whereas the real getOrCreate stores and returns a
                // new empty template.
                if (in == null) throw new IllegalArgumentException("No " + file + " on the class path");
                template = new StructureTemplate(NbtIo.m_128939_(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            templates.put(id, template);
        }
        return template;
    }
}
