// Stand-in (stubs/) of Brigadier's argument builders and command nodes in one: a literal (no type) or a typed
// argument, with its command, its children and the requirement its source must meet.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class ArgumentBuilder<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private ToIntFunction<CommandContext<S>> command;
    private Predicate<S> requirement = source -> true;

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ToIntFunction<CommandContext<S>> getCommand() {
        return command;
    }

    /** The child that the next word matches and the source may use; a typed argument's value goes into arguments. */
    public ArgumentBuilder<S> parseChild(StringReader reader, Map<String, Object> arguments, S source) {
        int start = reader.getCursor();
        for (ArgumentBuilder<S> child : children) {
            reader.setCursor(start);
            if (!child.requirement.test(source)) continue;
            if (child.type != null) arguments.put(child.name, child.type.parse(reader));
            else if (!reader.readUnquotedString().equals(child.name)) continue;
            return child;
        }
        reader.setCursor(start);
        throw new IllegalArgumentException("Unknown or incomplete command at '" + reader.getRemaining() + "'");
    }
}
