// Stand-in for Minecraft's StructureTemplateManager: templates by id, from the world's generated folder, else the data packs.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();
    private Path generatedDirectory;

    /** The world's generated/ folder, where structure blocks save templates; it is read before the data packs. */
    public void setGeneratedDirectory(Path generatedDirectory) {
        this.generatedDirectory = generatedDirectory;
    }

    /** getOrCreate: generated/ns/structures/path.nbt, else data/ns/structures/path.nbt; an empty template when neither reads. */
    public StructureTemplate m_230359_(ResourceLocation id) {
        return templates.computeIfAbsent(id, this::load);
    }

    private StructureTemplate load(ResourceLocation id) {
        String file = id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        Path generated = generatedDirectory == null ? null : generatedDirectory.resolve(file);
        StructureTemplate template = new StructureTemplate();
        try (InputStream in = generated != null && Files.isRegularFile(generated) ? Files.newInputStream(generated)
                : StructureTemplateManager.class.getClassLoader().getResourceAsStream("data/" + file)) {
            if (in != null) {
                template.load(NbtIo.readCompressed(in));
            }
        } catch (IOException e) {
            return new StructureTemplate();
        }
        return template;
    }
}
