/*
 * Mod entry point: construction loads or creates the config and writes it back, then registers the
 * instance on the Forge event bus so the command tree is attached whenever commands are
 * registered.
 */
package com.quabedex.ticktact;

import com.mojang.logging.LogUtils;
import com.quabedex.ticktact.command.TTCmd;
import com.quabedex.ticktact.config.TTConfig;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(TickTactMod.MOD_ID)
public final class TickTactMod {
    public static final String MOD_ID = "ticktact";
    public static final Logger LOG = LogUtils.getLogger();

    public TickTactMod() {
        // Calling get() here reads or creates the config file at mod construction, before any
        // command touches it.
        TTConfig.get().save();
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent e) {
        TTCmd.register(e.getDispatcher());
    }
}
