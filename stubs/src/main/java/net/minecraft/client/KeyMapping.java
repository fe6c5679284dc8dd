// Stand-in for Minecraft's KeyMapping (with Forge's additions): a named binding of a key, with its click count and held state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String description, IKeyConflictContext keyConflictContext, InputConstants.Type inputType, int keyCode, String category) {
        this.name = description;
        this.key = inputType.m_84895_(keyCode);
        this.category = category;
        KeyMapping previous = ALL.put(description, this);
        if (previous != null) {
            unbind(previous);
        }
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** click(key): one more click on every mapping bound to the key */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.clickCount++;
        }
    }

    /** Sets the held state of every mapping bound to the key. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.isDown = down;
        }
    }

    /** Releases every mapping, as the game does when a screen opens. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.isDown = false;
        }
    }

    private static void unbind(KeyMapping mapping) {
        List<KeyMapping> bound = MAP.get(mapping.key);
        if (bound != null) {
            bound.remove(mapping);
        }
    }

    /** consumeClick: true once per click not yet consumed */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** getTranslatedKeyMessage: the bound key's display name */
    public Component m_90863_() {
        return key.getDisplayName();
    }

    /** The description id, e.g. "key.bindingvows.open_gui". */
    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    @Override
    public int compareTo(KeyMapping other) {
        int byCategory = category.compareTo(other.category);
        return byCategory != 0 ? byCategory : name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return name + "=" + key.getName();
    }
}
