/*
 * Builds a bare server by hand, with one overworld level and a new command tree, and registers the
 * mod's commands through the Forge event without ever loading the config file. It then checks that
 * config reload fails, returning 0 and logging the error.
 */
package org.SELMEVIK.bindingvows;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.Test;

class ConfigReloadBeforeLoadTest {
    /** A server whose mod never had its config file opened: the commands are registered as the game does. */
    @Test
    void reloadBeforeAnyFileWasLoadedReportsTheError() {
        // Registering the class lets its static handlers receive the RegisterCommandsEvent posted
        // below.
        MinecraftForge.EVENT_BUS.register(BindingVowCommands.class);
        MinecraftServer server = new MinecraftServer(new HashMap<>());
        server.addLevel(new ServerLevel(server, Level.f_46428_, DimensionType.OVERWORLD, 64));
        server.setCommands(new Commands());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));

        // A result of 0 is the command's failure value; the error text is the first console line.
        assertEquals(0, server.m_129892_().m_230957_(server.m_129893_(), "/bindingvows config reload"));
        assertEquals("Could not reload Binding Vows config: Binding Vows config has not been loaded from disk.", server.consoleLog().get(0));
    }
}
