// Stand-in (stubs/) of Minecraft 1.20.1's CommandSourceStack: feedback goes to its output.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public record CommandSourceStack(Consumer<String> output) {
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get().getString()); }
}
