// Stand-in for Minecraft's StructurePlaceSettings: only the members this mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
    public StructurePlaceSettings() {
    }

    public StructurePlaceSettings m_74392_(boolean ignoreEntities) {
        return null;
    }

    public StructurePlaceSettings m_74405_(boolean value) {
        return null;
    }
}
