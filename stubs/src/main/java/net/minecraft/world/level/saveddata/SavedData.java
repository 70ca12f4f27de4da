// Stand-in for Minecraft's SavedData: level data written to the data folder when dirty.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        m_77760_(true);
    }

    public void m_77760_(boolean dirty) {
        this.dirty = dirty;
    }

    public void m_77757_(Path file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                NbtIo.m_128944_(root, out);
            }
        } catch (IOException e) {
            // A write error is thrown here, where the real save logs it, and no data version is
            // written.
            throw new UncheckedIOException(e);
        }
        dirty = false;
    }
}
