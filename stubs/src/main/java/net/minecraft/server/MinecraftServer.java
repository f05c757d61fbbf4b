// Stand-in (stubs/) of Minecraft 1.20.1's dedicated server: creates the three levels from a plain world file, ticks
// them 20 times a second and runs console lines between ticks until the console's input ends.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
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
    private static final String[] DIMENSIONS = {"overworld", "the_nether", "the_end"};
    private static final long TICK_NANOS = 50_000_000L;

    private final Path world;
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final BlockingQueue<String> console = new LinkedBlockingQueue<>();
    private final long[] tickTimes = new long[100];
    private final int entityBroadcastRangePercentage = 100;
    private volatile boolean consoleClosed;
    private int tickCount;

    public MinecraftServer(Path world) {
        this.world = world;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** Average tick time in ms over the last 100 ticks. */
    public float m_129903_() {
        long sum = 0;
        for (long t : tickTimes) sum += t;
        return sum / (float) tickTimes.length / 1.0E6F;
    }

    /** Tracking distance scaled by the entity-broadcast-range-percentage setting. */
    public int m_7186_(int distance) {
        return distance * entityBroadcastRangePercentage / 100;
    }

    /**
     * Creates the levels and fills them from the world file, one thing a line: {@code <dimension> player x y z yaw
     * pitch}, {@code <dimension> entity <type id> x y z} or {@code <dimension> blockentity x y z}; # starts a comment.
     */
    protected void loadLevel() throws IOException {
        for (String dimension : DIMENSIONS) {
            levels.put(dimension, new ServerLevel(this, new ResourceKey<>(new ResourceLocation(dimension))));
        }
        for (String line : Files.readAllLines(world)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            ServerLevel level = levels.get(f[0]);
            if (level == null || f.length < 5) throw new IllegalArgumentException("Bad world line: " + line);
            switch (f[1]) {
                case "player" -> level.addFreshEntity(new ServerPlayer(type("minecraft:player"), vec(f, 2),
                        Float.parseFloat(f[5]), Float.parseFloat(f[6])));
                case "entity" -> level.addFreshEntity(new Entity(type(f[2]), vec(f, 3), 0, 0));
                case "blockentity" -> level.addBlockEntityTicker(new BlockEntity(new BlockPos(
                        Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]))));
                default -> throw new IllegalArgumentException("Bad world line: " + line);
            }
        }
    }

    private static EntityType type(String id) {
        EntityType type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id));
        if (type == null) throw new IllegalArgumentException("Unknown entity type: " + id);
        return type;
    }

    private static Vec3 vec(String[] f, int i) {
        return new Vec3(Double.parseDouble(f[i]), Double.parseDouble(f[i + 1]), Double.parseDouble(f[i + 2]));
    }

    /** Runs the server on this thread: load, then tick and run console lines until the console's input ends. */
    public void run() throws IOException, InterruptedException {
        loadLevel();
        Thread reader = new Thread(this::readConsole, "Console reader");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            boolean closed = consoleClosed;
            for (String line; (line = console.poll()) != null; ) runCommand(line);
            if (closed) return;
            long start = System.nanoTime();
            for (ServerLevel level : levels.values()) level.tick(() -> true);
            tickTimes[tickCount++ % tickTimes.length] = System.nanoTime() - start;
            nextTick += TICK_NANOS;
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000));
        }
    }

    private void readConsole() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) console.add(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        consoleClosed = true;
    }

    private void runCommand(String line) {
        String command = line.trim().startsWith("/") ? line.trim().substring(1) : line.trim();
        if (command.isEmpty()) return;
        try {
            dispatcher.execute(command, new CommandSourceStack(System.out::println));
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }
}
