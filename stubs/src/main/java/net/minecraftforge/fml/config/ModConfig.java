// Stand-in for Forge's ModConfig: one registered config of a mod, its spec and the file data bound to it.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ModConfig {
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;
    private CommentedConfig configData;

    /**
     * The type argument is dropped here, unlike Forge's ModConfig, which keeps it and returns it
     * from getType.
     */
    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this(type, spec, modId, modId + "-" + type.name().toLowerCase() + ".toml");
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public void setConfigData(CommentedConfig configData) {
        this.configData = configData;
        spec.acceptConfig(configData);
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
