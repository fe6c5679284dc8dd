// Stand-in for Forge's ModList: the ids of the mods the loader has loaded.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** The loader records each mod it loads. */
    public void addLoaded(String modId) {
        loaded.add(modId);
    }

}
