/*
 * Builds an admin command tree rooted at "tt" on the Brigadier dispatcher, where each branch ends
 * in an executes handler that changes the Engine singleton, the TTConfig singleton, or both, and
 * then sends a chat message. The toggle, budget and filter branches set a field on TTConfig.get()
 * and save it at once. The preset and reload branches call Engine.resetAll, while enable, disable
 * and resetstats only reset telemetry. Every handler returns 0 whatever it did.
 */
package com.quabedex.ticktact.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.quabedex.ticktact.config.TTConfig;
import com.quabedex.ticktact.engine.Engine;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class TTCmd {
    /**
     * Must be given the dispatcher from each RegisterCommandsEvent; the whole tree goes in through
     * one register call, so every subcommand is behind the requires check on the root node.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("tt").requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("report")
                .executes(ctx -> {
                    // The report text is built once, before the supplier is created, so the
                    // supplier only returns the captured string.
                    String r = Engine.INSTANCE.report();
                    ctx.getSource().m_288197_(() -> Component.m_237113_(r), false);
                    return 0;
                }))
            .then(Commands.m_82127_("enable").executes(ctx -> {
                Engine.INSTANCE.setEnabled(true);
                // Telemetry is cleared on both enable and disable, so counters gathered under the
                // previous mode are dropped.
                Engine.INSTANCE.resetTelemetry();
                ok(ctx, "Optimization ENABLED. Telemetry reset.");
                return 0;
            }))
            .then(Commands.m_82127_("disable").executes(ctx -> {
                Engine.INSTANCE.setEnabled(false);
                Engine.INSTANCE.resetTelemetry();
                ok(ctx, "Optimization DISABLED. Telemetry reset (monitoring continues).");
                return 0;
            }))
            .then(Commands.m_82127_("toggle")
                .then(Commands.m_82127_("entityGate")
                    .then(Commands.m_82129_("enabled", BoolArgumentType.bool()).executes(ctx -> {
                        // Each toggle writes straight into the shared config instance and then
                        // saves, so any later TTConfig.get() caller sees the new value, and a
                        // later reload reads it back from disk.
                        TTConfig.get().enableEntityGate = BoolArgumentType.getBool(ctx, "enabled");
                        TTConfig.get().save();
                        // The echoed value is read back from the singleton, not taken from the
                        // argument.
                        ok(ctx, "Entity Gate: " + TTConfig.get().enableEntityGate);
                        return 0;
                    })))
                .then(Commands.m_82127_("beGate")
                    .then(Commands.m_82129_("enabled", BoolArgumentType.bool()).executes(ctx -> {
                        TTConfig.get().enableBEGate = BoolArgumentType.getBool(ctx, "enabled");
                        TTConfig.get().save();
                        ok(ctx, "BlockEntity Gate: " + TTConfig.get().enableBEGate);
                        return 0;
                    })))
                .then(Commands.m_82127_("visibility")
                    .then(Commands.m_82129_("enabled", BoolArgumentType.bool()).executes(ctx -> {
                        TTConfig.get().enableVisibilityMultiplier = BoolArgumentType.getBool(ctx, "enabled");
                        TTConfig.get().save();
                        ok(ctx, "Visibility Multiplier: " + TTConfig.get().enableVisibilityMultiplier);
                        return 0;
                    })))
                .then(Commands.m_82127_("projectile")
                    .then(Commands.m_82129_("enabled", BoolArgumentType.bool()).executes(ctx -> {
                        TTConfig.get().enableProjectileMixin = BoolArgumentType.getBool(ctx, "enabled");
                        TTConfig.get().save();
                        ok(ctx, "Projectile Mixin: " + TTConfig.get().enableProjectileMixin);
                        return 0;
                    }))))
            .then(Commands.m_82127_("preset")
                .then(Commands.m_82127_("performance").executes(ctx -> { TTConfig.get().setPreset("performance"); Engine.INSTANCE.resetAll(); ok(ctx, "Preset: performance (aggressive culling, BE budget 50)"); return 0; }))
                .then(Commands.m_82127_("default").executes(ctx -> { TTConfig.get().setPreset("default"); Engine.INSTANCE.resetAll(); ok(ctx, "Preset: default (BE budget 500)"); return 0; }))
                .then(Commands.m_82127_("quality").executes(ctx -> { TTConfig.get().setPreset("quality"); Engine.INSTANCE.resetAll(); ok(ctx, "Preset: quality (minimal culling, BE budget 2000)"); return 0; })))
            .then(Commands.m_82127_("budget")
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82127_("be")
                        .then(Commands.m_82129_("ops", IntegerArgumentType.integer(100, 100000)).executes(ctx -> {
                            // The argument type rejects values outside 100 to 100000 before this
                            // runs, but presets write budgets directly, so the performance
                            // preset's block entity budget of 50 is lower than this command
                            // accepts.
                            TTConfig.get().budgetBlockEntities = IntegerArgumentType.getInteger(ctx, "ops");
                            TTConfig.get().save();
                            ok(ctx, "BE budget: " + TTConfig.get().budgetBlockEntities);
                            return 0;
                        })))
                    .then(Commands.m_82127_("rt")
                        .then(Commands.m_82129_("ops", IntegerArgumentType.integer(100, 100000)).executes(ctx -> {
                            TTConfig.get().budgetRandomTicks = IntegerArgumentType.getInteger(ctx, "ops");
                            TTConfig.get().save();
                            ok(ctx, "RT budget: " + TTConfig.get().budgetRandomTicks);
                            return 0;
                        })))))
            .then(Commands.m_82127_("filter")
                .then(Commands.m_82127_("entity")
                    .then(Commands.m_82129_("id", StringArgumentType.greedyString()).executes(ctx -> {
                        // A greedy string takes the rest of the input, spaces included, and the id
                        // is stored as typed with no check that such an entity type exists.
                        String id = StringArgumentType.getString(ctx, "id");
                        // Entries mapped to false are forced to tick fully; toggle the flag
                        boolean cur = TTConfig.get().entityWhitelist.getOrDefault(id, true);
                        TTConfig.get().entityWhitelist.put(id, !cur);
                        TTConfig.get().save();
                        ok(ctx, (cur ? "Added " : "Removed ") + id + (cur ? " to forced-full-tick" : " from forced-full-tick"));
                        return 0;
                    }))))
            .then(Commands.m_82127_("reload").executes(ctx -> {
                // The config instance is replaced from disk first, so the engine is reset only
                // once the new values are in place.
                TTConfig.get().reload();
                Engine.INSTANCE.resetAll();
                ok(ctx, "Config reloaded, engine reset");
                return 0;
            }))
            .then(Commands.m_82127_("resetstats").executes(ctx -> {
                Engine.INSTANCE.resetTelemetry();
                ok(ctx, "Telemetry counters reset");
                return 0;
            }))
        );
    }

    /**
     * Prefixes the message with the §a (green) and §r (reset) formatting codes; the component is
     * built inside the supplier.
     */
    private static void ok(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().m_288197_(() -> Component.m_237113_("§a[TickTact]§r " + msg), false);
    }
}
