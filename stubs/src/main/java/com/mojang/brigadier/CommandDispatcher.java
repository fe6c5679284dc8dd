// Stand-in for Brigadier's CommandDispatcher: parses and runs commands against a tree of literal and argument nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /**
     * Walks the tree word by word (a matching literal first, otherwise the argument children),
     * skipping nodes the source may not use, then runs the command of the deepest node reached.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        List<CommandSyntaxException> errors = new ArrayList<>();
        while (true) {
            CommandNode<S> next = null;
            int start = reader.getCursor();
            for (CommandNode<S> child : node.getRelevantNodes(reader)) {
                if (!child.canUse(source)) {
                    continue;
                }
                Map<String, Object> parsed = new HashMap<>();
                try {
                    child.parse(reader, parsed);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("A space must follow this argument", input, reader.getCursor());
                    }
                } catch (CommandSyntaxException error) {
                    errors.add(error);
                    reader.setCursor(start);
                    continue;
                }
                arguments.putAll(parsed);
                next = child;
                // This stub keeps the first child that parses and never goes back to try the
                // others if a later word fails; Brigadier parses every relevant child and keeps
                // the branch that got furthest.
                break;
            }
            if (next == null) {
                break;
            }
            errors.clear();
            node = next;
            // A separator only counts when something follows it.
            if (!reader.canRead(2)) {
                break;
            }
            reader.skip();
        }

        if (reader.canRead()) {
            if (errors.size() == 1) {
                throw errors.get(0);
            }
            // Brigadier's built-in errors here read "Unknown command" and "Incorrect argument for
            // command"; this stub uses its own wording.
            String message = node == root ? "There is no such command" : "The command does not take this";
            throw new CommandSyntaxException(message, input, reader.getCursor());
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("The command needs more", input, reader.getCursor());
        }
        return command.run(new CommandContext<>(source, input, arguments, command));
    }
}
