// Stand-in for Minecraft's StructurePlaceSettings: how a template is placed; the stand-in places it as saved.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
    public StructurePlaceSettings() {
    }

    /** setIgnoreEntities: templates here carry no entities, so nothing changes. */
    public StructurePlaceSettings m_74392_(boolean ignoreEntities) {
        return this;
    }

    /** setFinalizeEntities: templates here carry no entities, so nothing changes. */
    public StructurePlaceSettings m_74405_(boolean value) {
        return this;
    }
}
