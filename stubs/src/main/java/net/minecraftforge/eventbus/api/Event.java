// Stand-in (stubs/) of Forge's Event.
package net.minecraftforge.eventbus.api;

public interface Event {
}
