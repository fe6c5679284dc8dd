// Stand-in for playerAnimator's KeyframeAnimation: a loaded player animation's name; timing and keyframes are not kept.
package dev.kosmx.playerAnim.core.data;

import java.util.HashMap;
import java.util.Map;

public final class KeyframeAnimation {
    /** Extra data from the file; "name" holds the animation's name. */
    public final Map<String, Object> extraData = new HashMap<>();

    public KeyframeAnimation(String name) {
        extraData.put("name", name);
    }

    public String getName() {
        return (String) extraData.get("name");
    }

    @Override
    public String toString() {
        return "KeyframeAnimation[" + getName() + "]";
    }
}
