// Stand-in for Minecraft's EntityArgument (single player only): reads a player name, UUID or selector and finds the player when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {
    }

    /** player: exactly one player. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String word = reader.getString().substring(start, reader.getCursor());
        // Only bare @s, @p and @r are read here, so selector arguments in brackets, such as
        // @a[limit=1], are refused. Minecraft parses the full selector syntax.
        if (word.startsWith("@")) {
            if (word.equals("@a") || word.equals("@e")) {
                reader.setCursor(start);
                throw new CommandSyntaxException("This takes one player, and " + word + " can select several", reader.getString(), start);
            }
            if (!word.equals("@s") && !word.equals("@p") && !word.equals("@r")) {
                throw new CommandSyntaxException(word + " is not a selector", reader.getString(), start + 1);
            }
        } else if (word.isEmpty() || word.length() > 16 && !EntitySelector.isUuid(word)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("This takes a player name, a UUID or @s, @p or @r", reader.getString(), start);
        }
        return new EntitySelector(word);
    }
}
