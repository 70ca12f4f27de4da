// Stand-in for Minecraft's DimensionDataStorage: saved data by name, read from and written to <name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T found = m_164858_(load, name);
        if (found != null) return found;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        Path file = file(name);
        if (!Files.exists(file)) return null;
        try (InputStream in = Files.newInputStream(file)) {
            T read = load.apply(NbtIo.m_128939_(in).m_128469_("data"));
            cache.put(name, read);
            return read;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty entry; the server calls this when it saves. */
    public void m_78151_() {
        cache.forEach((name, data) -> data.m_77757_(file(name)));
    }

    /** Forgets what was read, so the next lookup reads the files again (as after a restart). */
    public void dropCache() {
        cache.clear();
    }
}
