// Stand-in for Minecraft's Component: chat and tooltip text, either literal or a translation key with arguments.
package net.minecraft.network.chat;

public interface Component {
    /**
     * The plain text: the literal text, or the translation key followed by its arguments in
     * brackets (e.g. "key[1, 2]"), then the text of each appended component.
     */
    String getString();

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }
}
