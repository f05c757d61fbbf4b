// Stand-in (stubs/) of Minecraft 1.20.1's CommandSourceStack: feedback goes to its output; 4 is the console's
// permission level, 0 a player's who is not an operator.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public record CommandSourceStack(Consumer<String> output, int permissionLevel) {
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get().getString()); }
}
