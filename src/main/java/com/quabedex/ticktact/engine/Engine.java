/*
 * Decides, once per level tick, which entities and block entities may skip an update, and keeps
 * counters for a text report. beginLevelTick runs at the start of each level tick. It updates that
 * level's stress score from the server's per-tick time, resets the block-entity budget and
 * rebuilds entity priorities from player distance, view direction and config. shouldTickEntity and
 * shouldTickBlockEntity then read that per-level state. A priority of 1 or less means the object
 * ticks every time; a larger value N lets it tick on one test in N.
 */
package com.quabedex.ticktact.engine;

import com.quabedex.ticktact.TickTactMod;
import com.quabedex.ticktact.config.TTConfig;
import com.quabedex.ticktact.mixin.EntityTickListAccessor;
import com.quabedex.ticktact.mixin.ServerLevelAccessor;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Engine gere la logique d'optimisation.
 * Fonctionnalités:
 * - Entités: accélérées (skip partiel selon la priorité), avec cap "streak max".
 * - BE: priorité par section; hors tour de priorité, une BE ne tick plus une fois le budget du tick atteint.
 */
public final class Engine {
    /**
     * Single shared engine that the mixin hooks call into.
     */
    public static final Engine INSTANCE = new Engine();

    /**
     * Set by bindServer; while it is null, beginLevelTick uses 50.0 as the per-tick time.
     */
    private MinecraftServer server;
    private boolean enabled = true;

    /**
     * Per-level state keyed by dimension id; data() creates it lazily and resetAll drops it.
     */
    private final Map<ResourceLocation, LevelData> worlds = new ConcurrentHashMap<>();

    /**
     * Cumulative counters shown by report(); both resetAll and resetTelemetry clear them.
     */
    private long entityTickAttempts = 0, entityTicksSkipped = 0;
    private long beTickAttempts = 0,     beTicksSkipped = 0;

    /**
     * One sample is added per level tick, so the reported average mixes all levels.
     */
    private double msptAccumulator = 0;
    private int msptSamples = 0;

    /**
     * Rebinding also clears all per-level data and counters, so stress and priorities start again
     * from zero.
     */
    public void bindServer(MinecraftServer srv) {
        this.server = srv;
        resetAll();
    }

    public void resetAll() {
        worlds.clear();
        entityTickAttempts = entityTicksSkipped = 0;
        beTickAttempts = beTicksSkipped = 0;
        msptAccumulator = 0;
        msptSamples = 0;
        TickTactMod.LOG.info("[TickTact] Engine reset (main-thread mode)");
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
        TickTactMod.LOG.info("[TickTact] Optimization " + (value ? "ENABLED" : "DISABLED"));
    }

    public boolean isEnabled() { return enabled; }

    // ----------------------- Hooks -----------------------

    public void beginLevelTick(ServerLevel level) {
        LevelData ld = data(level);
        ld.tick++;

        // The value from server.m_129903_() is taken as milliseconds per tick and compared with
        // stressMsptThreshold.
        double mspt = server != null ? server.m_129903_() : 50.0;
        msptAccumulator += mspt;
        msptSamples++;

        boolean stressed = mspt > TTConfig.get().stressMsptThreshold;
        // The stress score rises by 2 on a stressed tick and falls by 1 otherwise, clamped to
        // 0..600. computeEntityPriority divides by that same 600, so a full score applies the
        // whole minDecreaseFactor.
        if (stressed) ld.stressedTicks = Math.min(600, ld.stressedTicks + 2);
        else          ld.stressedTicks = Math.max(0, ld.stressedTicks - 1);

        ld.beUsedThisTick = 0; // remise à zéro du budget BE du tick

        // When the gate is off, the map is only emptied, so report() shows zero prioritized
        // entities for this level.
        if (enabled && TTConfig.get().enableEntityGate) {
            computeAllEntityPriorities(level, ld);
        } else {
            ld.entityPriority.clear();
        }

        // Nettoyage léger des caches de priorités BE
        if (level.m_46467_() % 200L == 0L) { // ~10s
            // Clearing the section cache every 200th value of m_46467_ forces priorities to be
            // recomputed from current player positions.
            ld.bePriorityBySection.clear();
        }
    }

    public boolean shouldTickEntity(ServerLevel level, Entity e) {
        entityTickAttempts++;
        if (!enabled || !TTConfig.get().enableEntityGate) return true;

        LevelData ld = data(level);
        // Only priorities above 1 are stored, so an entity with no entry gets 0 and always ticks.
        int pr = ld.entityPriority.getOrDefault(e.m_19879_(), 0);
        if (pr <= 1) return true; // jamais throttlé si priorité 1

        // Décider si on tick ce tour selon la priorité (accélération)
        boolean shouldTick = ((ld.tick + e.m_19879_()) % pr) == 0;
        // The schedule is offset by entity id so that entities with equal priority spread over
        // different ticks. For example, with pr 3 and id 10, the entity ticks when ld.tick is 2,
        // 5, 8 and so on.
        if (!shouldTick) {
            entityTicksSkipped++;
            // The streak counts consecutive skipped tests; a tick decision resets it to 0.
            ld.entitySkipStreak.merge(e.m_19879_(), 1, Integer::sum);
        } else {
            ld.entitySkipStreak.put(e.m_19879_(), 0);
        }

        // Cap du nombre de ticks sautés successifs
        int streak = ld.entitySkipStreak.getOrDefault(e.m_19879_(), 0);
        // With maxSkipStreak 4, three skips are allowed. The fourth skipped test brings the streak
        // to 4, forces a tick and restarts the streak at 0.
        if (streak >= TTConfig.get().maxSkipStreak) {
            ld.entitySkipStreak.put(e.m_19879_(), 0);
            return true; // force au moins 1 tick
        }
        return shouldTick;
    }


/**
 * Section priorities stay cached until the periodic clear in beginLevelTick.
 */
public boolean shouldTickBlockEntity(Level level, long sectionPos) {
    beTickAttempts++;
    if (!enabled || !TTConfig.get().enableBEGate) return true;

    LevelData ld = data(level);
    int pr = ld.bePriorityBySection.computeIfAbsent(sectionPos, p -> computeSectionPriority(level, p));
    // computeSectionPriority returns -1 for out-of-range coordinates, so those sections always
    // tick.
    if (pr < 1) return true;

    boolean pass = ((level.m_46467_() + sectionPos) % pr) == 0;
    // Only off-turn block entities are refused, and only after the budget for this tick is used
    // up. On-turn ones always tick and still count toward beUsedThisTick. For example, with a
    // budget of 100, once 100 ticks are granted, off-turn calls return false while on-turn calls
    // keep ticking.
    if (!pass && ld.beUsedThisTick >= TTConfig.get().budgetBlockEntities) {
        beTicksSkipped++;
        return false;
    }
    ld.beUsedThisTick++;
    return true;
}


    // ----------------------- Priorités -----------------------

    private static final class LevelData {
        final ResourceLocation id;
        long tick = 0;
        int stressedTicks = 0;

        Int2IntOpenHashMap entityPriority = new Int2IntOpenHashMap();     // entityId -> priorité (1 = toujours)
        Int2IntOpenHashMap entitySkipStreak = new Int2IntOpenHashMap();   // entityId -> nb ticks sautés successifs
        /**
         * Maps a packed section position to its cached priority.
         */
        Map<Long,Integer> bePriorityBySection = new HashMap<>();
        /**
         * Counts block-entity ticks granted in the current tick; beginLevelTick resets it.
         */
        int beUsedThisTick = 0;

        LevelData(ResourceLocation id) { this.id = id; }
    }

    /** Entités: règles d'accélération (moins de skip près, plus loin). */
    private void computeAllEntityPriorities(ServerLevel level, LevelData ld) {
        // The map is cleared first so that entities no longer active lose their priority.
        ld.entityPriority.clear();

        Int2ObjectMap<Entity> active;
        // Reads the level's active entity map through the accessor mixins. On any exception or a
        // null map, priorities stay empty and every entity ticks this tick.
        try {
            var entityTickList = ((ServerLevelAccessor)level).getEntityTickList();
            active = ((EntityTickListAccessor)entityTickList).getActive();
        } catch (Exception e) {
            return;
        }
        if (active == null) return;

        TTConfig cfg = TTConfig.get();

        for (Entity entity : active.values()) {
            if (entity == null) continue;
            int priority = computeEntityPriority(level, entity, cfg);
            if (priority > 1) ld.entityPriority.put(entity.m_19879_(), priority);
        }
    }

    private int computeEntityPriority(ServerLevel level, Entity e, TTConfig cfg) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_());

        // Whitelist: si "id:type" ou "namespace" = false => toujours tick (priorité 1). true ne change rien.
        if (!cfg.entityWhitelist.getOrDefault(id.toString(), true)) return 1;
        if (!cfg.entityWhitelist.getOrDefault(id.m_135827_(), true)) return 1;

        // Proximité au joueur le plus proche
        double minDistSq = Double.MAX_VALUE;
        ServerPlayer nearestPlayer = null;
        // Keeps the smallest m_20280_ value across players; it is handled as a squared distance
        // and square-rooted below.
        for (ServerPlayer p : level.m_6907_()) {
            double d = p.m_20280_(e);
            if (d < minDistSq) { minDistSq = d; nearestPlayer = p; }
        }
        // With no players in the level, the entity always ticks.
        if (nearestPlayer == null) return 1;

        // Paramètres d'accélération (plus on est près, moins on skip)
        int bpl = cfg.blocksPerLevel;

        // 1) ajuster à distance intermédiaire
        double dist = Math.sqrt(minDistSq);
        // Beyond minDistance, the distant bucket size replaces the default one.
        if (cfg.distanceCulling && dist > cfg.minDistance) {
            bpl = cfg.blocksPerLevelDistance;
        }

        // 2) réduire à la frontière de tracking
        if (cfg.trackingCulling && bpl > cfg.blocksPerLevelTracking) {
            // The tracking range is the type's m_20681_ times 16, scaled by the server. The bucket
            // size drops to blocksPerLevelTracking only when that value is smaller than the
            // current bpl.
            int track = e.m_6095_().m_20681_() * 16;
            int scaled = level.m_7654_().m_7186_(track);
            if (minDistSq > scaled * scaled) bpl = cfg.blocksPerLevelTracking;
        }

        // 3) Visibilité
        if (cfg.enableVisibilityMultiplier && nearestPlayer != null) {
            Vec3 playerLook = nearestPlayer.m_20252_(1.0f);
            Vec3 toEntity = e.m_20182_().m_82546_(nearestPlayer.m_20182_()).m_82541_();
            double dot = playerLook.m_82526_(toEntity);
            // An entity more than 90 degrees off the nearest player's look direction has its
            // bucket halved, for example 16 to 8, which raises its priority.
            if (dot < 0) bpl = (int)(bpl * 0.5);
        }

        // 4) stress → réduit les blocs par niveau
        LevelData ld = data(level);
        // Example: stressedTicks 300 and minDecreaseFactor 0.5 give a factor of 0.75, so bpl 16
        // becomes 12. The result is never below 1.
        double stressFactor = 1.0 - (ld.stressedTicks / 600.0) * cfg.minDecreaseFactor;
        int finalBpl = Math.max(1, (int)Math.round(bpl * stressFactor));

        // Conversion → niveau d'accélération
        int distanceLevel = (int)((dist - cfg.minDistance) / Math.max(2, finalBpl));
        // The divisor is at least 2. Example: dist 40, minDistance 8 and finalBpl 8 give 32/8 = 4,
        // so priority 5, capped at maxLevel. Within minDistance the quotient is 0 or less, so the
        // result is lifted to 1.
        return Math.min(cfg.maxLevel, Math.max(1, distanceLevel + 1));
    }
private int computeSectionPriority(Level level, long packed) {
    int x = ChunkPos.m_45592_(packed);
    int z = ChunkPos.m_45602_(packed);
    // Coordinates beyond ±300000 return -1.
    if (x < -300000 || x > 300000 || z < -300000 || z > 300000) return -1;

    double minDistSq = Double.MAX_VALUE;
    for (Player pl : level.m_6907_()) {
        // Distance is measured in section units on the x and z axes only, using each player's
        // position converted by SectionPos.m_235865_.
        double dx = SectionPos.m_235865_(pl.m_20185_()) - x;
        double dz = SectionPos.m_235865_(pl.m_20189_()) - z;
        double d = dx*dx + dz*dz;
        if (d < minDistSq) minDistSq = d;
    }

    TTConfig cfg = TTConfig.get();
    // Sections are 16 blocks wide. For dx=3 and dz=4: sqrt(25) * 16 = 80. With minDistance 8 and
    // blocksPerLevelBE 4: 72/4 + 1 = 19.
    int lvl = (int)((Math.sqrt(minDistSq) * 16 - cfg.minDistance) / Math.max(1, cfg.blocksPerLevelBE)) + 1;
    // The result is clamped to 1..maxLevel. Priority 1 passes on every tick because any value
    // modulo 1 is 0.
    return Math.min(cfg.maxLevel, Math.max(1, lvl));
}


    public String report() {
        StringBuilder sb = new StringBuilder();
        sb.append("§a§l[TickTact Report]§r\n");
        sb.append("§7Status: ").append(enabled ? "§aENABLED" : "§cDISABLED").append("§r\n");

        double avgMspt = msptSamples > 0 ? msptAccumulator / msptSamples : 0.0;
        // TPS is 1000 divided by the average, capped at 20, with the average floored at 1 ms so
        // there is no division by zero. An average of 62.5 gives 16.0.
        double tps = Math.min(20.0, 1000.0 / Math.max(1.0, avgMspt));
        sb.append(String.format("§7MSPT: §f%.1f §7(TPS: §f%.1f§7)\n", avgMspt, tps));

        sb.append(String.format("§7Entity Ticks: §fattempts=%d §7skipped=§c%d§r\n", entityTickAttempts, entityTicksSkipped));
        sb.append(String.format("§7BE Ticks: §fattempts=%d §7skipped=§c%d§r\n", beTickAttempts, beTicksSkipped));

        // One line per level, showing its tick count, stress score and number of entities with
        // priority above 1.
        worlds.forEach((dim, ld) -> sb.append(String.format("§e%s§7: tick=%d stress=%d entities=%d\n",
                dim.m_135815_(), ld.tick, ld.stressedTicks, ld.entityPriority.size())));
        return sb.toString();
    }

    /**
     * Clears only the counters; unlike resetAll, it keeps per-level ticks, stress and caches.
     */
    public void resetTelemetry() {
        entityTickAttempts = entityTicksSkipped = 0;
        beTickAttempts = beTicksSkipped = 0;
        msptAccumulator = 0;
        msptSamples = 0;
    }

    private LevelData data(Level lvl) {
        // The first call for a level creates its LevelData, keyed by m_46472_().m_135782_().
        return worlds.computeIfAbsent(lvl.m_46472_().m_135782_(), LevelData::new);
    }
}
