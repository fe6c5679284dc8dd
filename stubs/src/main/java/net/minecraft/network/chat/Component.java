// Stand-in for Minecraft's Component: chat text, either literal or a translation key shown as the key.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    default MutableComponent m_6881_() {
        return new MutableComponent(getString());
    }
}
