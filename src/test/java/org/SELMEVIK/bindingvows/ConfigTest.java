/*
 * Checks that a value edited in the common TOML file reaches the static Config fields when a
 * loading event is handled. The test writes the file, reads it through night-config, wraps it in a
 * ModConfig built on Config.SPEC and hands that to Config.onLoad.
 */
package org.SELMEVIK.bindingvows;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @Test
    void aValueEditedInTheTomlFileIsBakedOnLoad(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("bindingvows-common.toml");
        Files.writeString(file, "[selection]\nmaxVows = 5\n");
        CommentedFileConfig data = CommentedFileConfig.builder(file).sync().build();
        // The builder alone does not read the file; load() puts the written maxVows = 5 into the
        // data before the ModConfig takes it over.
        data.load();
        ModConfig config = new ModConfig(ModConfig.Type.COMMON, Config.SPEC, "bindingvows");
        config.setConfigData(data);

        // Calling onLoad directly with a Loading event, not through the mod bus, checks only the
        // baking step.
        Config.onLoad(new ModConfigEvent.Loading(config));

        assertEquals(5, Config.maxVows);
    }
}
