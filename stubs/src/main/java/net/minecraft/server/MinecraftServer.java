// Stand-in (stubs/) of Minecraft 1.20.1's dedicated server: creates the three levels from a plain world file, ticks
// them 20 times a second and runs console lines between ticks, a line that starts with "player " as typed by a player
// who is not an operator; the end of the console's input stops it.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class MinecraftServer {
    private final Path world;
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final BlockingQueue<String> console = new LinkedBlockingQueue<>();
    private final long[] tickTimes = new long[100];
    private final int entityBroadcastRangePercentage = 100;
    private volatile boolean consoleClosed;
    private int tickCount;

    public MinecraftServer(Path world) throws ReflectiveOperationException {
        this.world = world;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** Average tick time in ms over the last 100 ticks. */
    public float m_129903_() {
        long sum = 0;
        for (long t : tickTimes) sum += t;
        return sum / 100 / 1.0E6F;
    }

    public int m_7186_(int distance) {
        return distance * entityBroadcastRangePercentage / 100;
    }

    /** Creates the levels and fills them from the world file; its line format is in stubs/example.world. */
    protected void loadLevel() throws Exception {
        for (String dimension : new String[] {"overworld", "the_nether", "the_end"}) {
            levels.put(dimension, new ServerLevel(this, new ResourceKey<>(new ResourceLocation(dimension))));
        }
        for (String line : Files.readAllLines(world)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            ServerLevel level = Objects.requireNonNull(levels.get(f[0]), line);
            Vec3 pos = new Vec3(Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            if (f[1].equals("blockentity")) {
                level.addBlockEntityTicker(new BlockEntity(new BlockPos((int) pos.x(), (int) pos.y(), (int) pos.z())));
                continue;
            }
            EntityType type = Objects.requireNonNull(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(f[1])), line);
            level.addFreshEntity(f[1].equals("minecraft:player")
                    ? new ServerPlayer(type, pos, Float.parseFloat(f[5]), Float.parseFloat(f[6])) : new Entity(type, pos, 0, 0));
        }
    }

    /** Runs the server on this thread: loads the levels, then ticks them and runs the console's lines between ticks. */
    public void run() throws Exception {
        loadLevel();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(console::add);
            consoleClosed = true;
        });
        reader.setDaemon(true);
        reader.start();
        for (long nextTick = System.nanoTime(); ; nextTick += 50_000_000L) {
            boolean closed = consoleClosed;
            for (String line; (line = console.poll()) != null; ) {
                try {
                    dispatcher.execute(line.trim().replaceFirst("^(player )?/?", ""),
                            new CommandSourceStack(System.out::println, line.trim().startsWith("player ") ? 0 : 4));
                } catch (IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                }
            }
            if (closed) return;
            long start = System.nanoTime();
            for (ServerLevel level : levels.values()) level.tick(() -> true);
            tickTimes[tickCount++ % 100] = System.nanoTime() - start;
            Thread.sleep(Math.max(0, (nextTick + 50_000_000L - System.nanoTime()) / 1_000_000));
        }
    }
}
