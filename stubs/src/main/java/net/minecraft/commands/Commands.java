// Stand-in for Minecraft's Commands: the server's command dispatcher with the game's /gamerule and /give, and the code that runs a typed command and reports errors.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.GameRuleCommand;
import net.minecraft.server.commands.GiveCommand;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's own commands; here only /gamerule and /give. */
    public Commands() {
        GameRuleCommand.register(dispatcher);
        GiveCommand.register(dispatcher);
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** performPrefixedCommand: runs a command typed with or without its leading "/"; errors go to the source. */
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException error) {
            source.m_81352_(Component.m_237113_(error.getMessage()));
            if (error.getInput() != null && error.getCursor() >= 0) {
                source.m_81352_(Component.m_237113_(errorContext(error.getInput(), error.getCursor())));
            }
            return 0;
        } catch (RuntimeException error) {
            source.m_81352_(Component.m_237113_("The command broke off with an internal error"));
            return 0;
        }
    }

    // The whole input with a ">>" where the error was found.
    private static String errorContext(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        return "At: " + input.substring(0, at) + ">>" + input.substring(at);
    }
}
