// Stand-in (stubs/) of Brigadier's CommandDispatcher: parses a typed line into the registered tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the command that the whole line leads to; a bad argument or an unknown or incomplete line throws. */
    public int execute(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip();
            node = node.parseChild(reader, arguments, source);
        }
        if (node.getCommand() == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.getCommand().applyAsInt(new CommandContext<>(source, arguments));
    }
}
