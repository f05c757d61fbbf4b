/*
 * Holds the tunable settings as one lazily created singleton that Gson reads from and writes to
 * ./config/ticktact.json. On the first get() the file is loaded; if it is unreadable, empty or
 * older than version 3 it is copied to a .bak, and a fresh object built from the constructor
 * defaults is saved in its place, which also happens when no file exists. Callers change public
 * fields directly on the shared instance and call save() to persist them. reload() swaps in a new
 * instance from disk, so references kept to the old object stop matching the current config.
 */
package com.quabedex.ticktact.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quabedex.ticktact.TickTactMod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public final class TTConfig {
    /**
     * Null until the first get(); reload() replaces it, so callers fetch it through get() each
     * time instead of holding on to it.
     */
    private static TTConfig INSTANCE;
    /**
     * Pretty printing keeps the saved JSON readable for hand edits; the static fields are excluded
     * from what Gson writes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enableEntityGate = true;
    public boolean enableBEGate = true;
    public boolean enableVisibilityMultiplier = true;
    public boolean enableProjectileMixin = true;

    public boolean entitiesEnabled = true;
    public boolean blockEntitiesEnabled = true;
    public boolean distanceCulling = true;

    public boolean trackingCulling = true;

    public int minDistance = 6;
    public int blocksPerLevel = 64;
    public int blocksPerLevelDistance = 10;
    public int blocksPerLevelTracking = 10;
    public int blocksPerLevelViewport = 20;
    public int maxLevel = 20;
    public int blocksPerLevelBE = 32;

    public double stressMsptThreshold = 5.0;
    public double minDecreaseFactor = 0.25;

    public int budgetBlockEntities = 2000;
    public int budgetRandomTicks = 3000;
    public int maxSkipStreak = 20;

    public Map<String, Boolean> dimensions = new HashMap<>();
    public Map<String, Boolean> entityWhitelist = new HashMap<>();
    /**
     * Files that load with a version below 3 are discarded, and new instances write 3.
     */
    public int version = 3;

    /**
     * Gson also uses this private no-arg constructor when reading, so a field absent from the JSON
     * keeps the value set here, while a map present in the JSON replaces the default map whole.
     */
    private TTConfig() {
        dimensions.put("minecraft:overworld", true);
        dimensions.put("minecraft:the_nether", true);
        dimensions.put("minecraft:the_end", true);
        entityWhitelist.put("minecraft:player", false);
        entityWhitelist.put("minecraft:ender_dragon", false);
        entityWhitelist.put("minecraft:arrow", false);
        entityWhitelist.put("minecraft:ender_pearl", false);
    }

    public static TTConfig get() {
        // The first call does the file read, or the write of a fresh default file.
        if (INSTANCE == null) INSTANCE = loadOrCreate();
        return INSTANCE;
    }

    public void save() {
        var f = file();
        // Creates ./config if needed and rewrites the file in full; a write failure is only
        // logged, and the in-memory values are kept.
        f.getParentFile().mkdirs();
        try (var w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            GSON.toJson(this, w);
        } catch (IOException e) {
            TickTactMod.LOG.error("[TickTact] Failed to save config", e);
        }
    }

    public void reload() {
        // Only the static reference changes and this object is not updated, so calling reload on
        // an old instance still refreshes the singleton.
        INSTANCE = loadOrCreate();
        TickTactMod.LOG.info("[TickTact] Config reloaded");
    }

    private static TTConfig loadOrCreate() {
        var f = file();
        if (f.exists()) {
            try (var r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                TTConfig cfg = GSON.fromJson(r, TTConfig.class);
                // A null result, as Gson gives for an empty file, or a version under 3 falls
                // through to the default path below, which overwrites the file after the backup.
                if (cfg == null || cfg.version < 3) {
                    TickTactMod.LOG.warn("[TickTact] Config version mismatch, backing up old config");
                    backupConfig(f);
                } else {
                    return cfg;
                }
            } catch (Exception e) {
                // Any read or parse error is handled the same way: back up, then replace with
                // defaults.
                TickTactMod.LOG.error("[TickTact] Failed to load config, backing up", e);
                backupConfig(f);
            }
        }
        var fresh = new TTConfig();
        fresh.save();
        return fresh;
    }

    private static void backupConfig(File f) {
        try {
            // Only one backup is kept; each failed load overwrites the previous .bak.
            var backup = new File(f.getParent(), "ticktact.json.bak");
            Files.copy(f.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
            TickTactMod.LOG.info("[TickTact] Old config backed up to ticktact.json.bak");
        } catch (IOException e) {
            TickTactMod.LOG.error("[TickTact] Failed to backup config", e);
        }
    }

    private static File file() {
        // A relative path, resolved against the process working directory.
        return new File("./config/ticktact.json");
    }

    public void setPreset(String mode) {
        // A throwaway instance supplies the base values, so scaling always starts from the
        // constructor defaults rather than building on the current values.
        var defaults = new TTConfig();
        double quality = 1.0;
        switch (mode.toLowerCase()) {
            case "performance" -> { quality = 0.5; stressMsptThreshold = 5.0; budgetBlockEntities = 50; budgetRandomTicks = 300; }
            case "default" -> { quality = 1.0; stressMsptThreshold = 15.0; budgetBlockEntities = 500; budgetRandomTicks = 3000; }
            case "quality" -> { quality = 2.0; stressMsptThreshold = 25.0; budgetBlockEntities = 2000; budgetRandomTicks = 5000; }
            // An unknown mode leaves the threshold and budgets untouched and keeps quality at 1.0,
            // which resets the scaled fields below to their defaults.
            default -> { }
        }
        // Distances and per-level spans grow with quality while maxLevel shrinks; performance
        // (0.5) gives minDistance 3, blocksPerLevel 32, distance and tracking spans 5, viewport 10
        // and maxLevel 40, and quality (2.0) gives 12, 128, 20, 20, 40 and 10. blocksPerLevelBE is
        // not scaled.
        minDistance = (int) Math.max(2.0, defaults.minDistance * quality);
        blocksPerLevel = (int) Math.max(1.0, defaults.blocksPerLevel * quality);
        blocksPerLevelDistance = (int) Math.max(1.0, defaults.blocksPerLevelDistance * quality);
        blocksPerLevelTracking = (int) Math.max(1.0, defaults.blocksPerLevelTracking * quality);
        blocksPerLevelViewport = (int) Math.max(1.0, defaults.blocksPerLevelViewport * quality);
        maxLevel = (int) Math.max(1.0, defaults.maxLevel / quality);
        // Saving here makes a preset persist, since the preset handlers do not call save
        // themselves.
        save();
    }
}
