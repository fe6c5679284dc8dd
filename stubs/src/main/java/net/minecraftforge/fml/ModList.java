// Stand-in for Forge's ModList: only the members this mod uses.
package net.minecraftforge.fml;

public class ModList {
    public static ModList get() {
        return null;
    }

    public boolean isLoaded(String modId) {
        return false;
    }
}
