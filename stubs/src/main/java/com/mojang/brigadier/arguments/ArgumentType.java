// Stand-in (stubs/) of Brigadier's ArgumentType: a bad value throws IllegalArgumentException.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;

public interface ArgumentType<T> {
    T parse(StringReader reader);
}
