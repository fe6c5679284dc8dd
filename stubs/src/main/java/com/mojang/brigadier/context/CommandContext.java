// Stand-in for Brigadier's CommandContext: what a running command sees (its source, the input and the parsed arguments).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        // Unlike Brigadier, which wraps a primitive class first, asking for int.class here always
        // throws, since isInstance never holds for a primitive class.
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("This command has no " + clazz.getSimpleName() + " argument named " + name);
        }
        return clazz.cast(value);
    }
}
