// Stand-in for playerAnimator's KeyframeAnimation: a loaded player animation's name and timing; keyframes are not kept.
package dev.kosmx.playerAnim.core.data;

import java.util.HashMap;
import java.util.Map;

public final class KeyframeAnimation {
    public final int beginTick;
    public final int endTick;
    public final int stopTick;
    public final boolean isInfinite;
    public final int returnToTick;
    /** Extra data from the file; "name" holds the animation's name. */
    public final Map<String, Object> extraData = new HashMap<>();

    public KeyframeAnimation(String name, int beginTick, int endTick, int stopTick, boolean isInfinite, int returnToTick) {
        this.beginTick = beginTick;
        this.endTick = endTick;
        this.stopTick = stopTick;
        this.isInfinite = isInfinite;
        this.returnToTick = returnToTick;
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
