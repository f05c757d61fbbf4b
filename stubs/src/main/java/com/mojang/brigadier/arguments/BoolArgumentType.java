// Stand-in (stubs/) of Brigadier's BoolArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) {
        String value = reader.readUnquotedString();
        if (value.equals("true") || value.equals("false")) return Boolean.valueOf(value);
        throw new IllegalArgumentException("Invalid bool, expected true or false but found '" + value + "'");
    }
}
