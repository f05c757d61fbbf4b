package com.quabedex.ticktact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod's jobs, each through the stand-in server started as the README starts it, in a scratch directory.
 */
class StandInServerTest {
    static final String PLAYER = "overworld minecraft:player 0 64 0 0 0\n";
    static final String FAR = PLAYER + "overworld minecraft:zombie 100 64 0\noverworld minecraft:zombie 0 64 -150\n";
    static final String WORLD = FAR + "overworld blockentity 2 64 2\n";
    static final String ENTITIES = "Entity Ticks: attempts=", ENTITY_SKIPS = "Entity Ticks: attempts=\\d+ skipped=";
    static final String BES = "BE Ticks: attempts=", BE_SKIPS = "BE Ticks: attempts=\\d+ skipped=";
    static final String OVERWORLD = "overworld: tick=\\d+ stress=\\d+ entities=";

    @TempDir
    Path dir;

    /**
     * Runs the server on the world; each step is a console line, a number of seconds to wait, or a {from, to} pair
     * replaced in the config file once the mod has written it. Returns the reports printed, formatting codes removed.
     */
    List<String> run(String world, Object... steps) throws Exception {
        Files.writeString(dir.resolve("test.world"), world);
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar",
                System.getProperty("host.jar"), System.getProperty("mod.jar"), "test.world")
                .directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (Writer console = new OutputStreamWriter(server.getOutputStream())) {
            for (Object step : steps) {
                if (step instanceof Integer seconds) Thread.sleep(seconds * 1000L);
                else if (step instanceof String[] edit) {
                    Path file = dir.resolve("config/ticktact.json");
                    while (!Files.exists(file)) Thread.sleep(100);
                    Thread.sleep(500);
                    Files.writeString(file, Files.readString(file).replace(edit[0], edit[1]));
                } else console.write(step + "\n");
                console.flush();
            }
        }
        String out = new String(server.getInputStream().readAllBytes()).replaceAll("§.", "");
        assertEquals(0, server.waitFor());
        return Arrays.asList(out.split("\\[TickTact Report]"));
    }

    JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/ticktact.json"))).getAsJsonObject();
    }

    /** The number after the first match of the regex prefix. */
    static long num(String text, String prefix) {
        Matcher m = Pattern.compile(prefix + "(\\d+)").matcher(text);
        assertTrue(m.find(), prefix + " in " + text);
        return Long.parseLong(m.group(1));
    }

    @Test
    void reportShowsStatusMsptAndTickCounts() throws Exception {
        String report = run(WORLD, 2, "tt report").get(1);
        assertTrue(report.matches("(?s).*Status: ENABLED.*MSPT: \\d+\\.\\d \\(TPS: \\d+\\.\\d\\).*"), report);
        assertTrue(num(report, ENTITIES) > 0 && num(report, BES) > 0, report);
    }

    @Test
    void disableAndEnableFlipStatusAndResetTelemetry() throws Exception {
        List<String> r = run(WORLD, 2, "player /tt disable", "tt report", "tt disable", "tt report", 1, "tt report", "tt enable", "tt report");
        assertTrue(r.get(0).contains("Unknown or incomplete command") && r.get(1).contains("Status: ENABLED"), r.get(0));
        assertTrue(r.get(2).contains("Status: DISABLED") && r.get(4).contains("Status: ENABLED"), r.toString());
        assertTrue(num(r.get(2), ENTITIES) < num(r.get(1), ENTITIES) && num(r.get(4), ENTITIES) < num(r.get(3), ENTITIES));
    }

    @Test
    void toggleSetsAndSavesEachFlag() throws Exception {
        String out = run(WORLD, "tt toggle entityGate false", "tt toggle beGate false", "tt toggle visibility false",
                "tt toggle projectile false", "tt toggle beGate maybe").get(0);
        assertTrue(out.contains("found 'maybe'"), out);
        for (String flag : List.of("enableEntityGate", "enableBEGate", "enableVisibilityMultiplier", "enableProjectileMixin")) {
            assertFalse(config().get(flag).getAsBoolean(), flag);
        }
    }

    @Test
    void presetsRescaleFromTheDefaultsAndSave() throws Exception {
        run(WORLD, "tt preset quality", "tt preset performance");
        JsonObject c = config();
        assertEquals(List.of(3, 32, 5, 5, 10, 40, 50), List.of(c.get("minDistance").getAsInt(), c.get("blocksPerLevel").getAsInt(),
                c.get("blocksPerLevelDistance").getAsInt(), c.get("blocksPerLevelTracking").getAsInt(),
                c.get("blocksPerLevelViewport").getAsInt(), c.get("maxLevel").getAsInt(), c.get("budgetBlockEntities").getAsInt()));
        run(WORLD, "tt preset default");
        c = config();
        assertEquals(List.of(6, 20, 500), List.of(c.get("minDistance").getAsInt(), c.get("maxLevel").getAsInt(),
                c.get("budgetBlockEntities").getAsInt()));
    }

    @Test
    void budgetSetSavesAndRefusesOutOfRange() throws Exception {
        String out = run(WORLD, "tt budget set be 5000", "tt budget set rt 150", "tt budget set be 5", "tt budget set rt 100001").get(0);
        assertTrue(out.contains("found 5\n") && out.contains("found 100001"), out);
        assertEquals(List.of(5000, 150), List.of(config().get("budgetBlockEntities").getAsInt(), config().get("budgetRandomTicks").getAsInt()));
    }

    @Test
    void filterTogglesTheForcedFullTickEntry() throws Exception {
        run(WORLD, "tt filter entity minecraft:player");
        assertTrue(config().getAsJsonObject("entityWhitelist").get("minecraft:player").getAsBoolean());
        run(WORLD, "tt filter entity minecraft:player");
        assertFalse(config().getAsJsonObject("entityWhitelist").get("minecraft:player").getAsBoolean());
    }

    @Test
    void reloadPicksUpAnEditOnDisk() throws Exception {
        run(WORLD, new String[] {"\"budgetBlockEntities\": 2000", "\"budgetBlockEntities\": 777"}, "tt reload", "tt toggle visibility false");
        assertEquals(777, config().get("budgetBlockEntities").getAsInt());
    }

    @Test
    void resetstatsZeroesCounters() throws Exception {
        List<String> r = run(WORLD, 2, "tt report", "tt resetstats", "tt report");
        assertTrue(num(r.get(2), ENTITIES) < num(r.get(1), ENTITIES) && num(r.get(2), BES) < num(r.get(1), BES), r.toString());
    }

    @Test
    void startUpWritesDefaultsAndReplacesAnOldOrBrokenFile() throws Exception {
        run(WORLD);
        assertEquals(3, config().get("version").getAsInt());
        for (String old : List.of("{\"version\": 2, \"minDistance\": 9}", "not json")) {
            Files.writeString(dir.resolve("config/ticktact.json"), old);
            run(WORLD);
            assertEquals(old, Files.readString(dir.resolve("config/ticktact.json.bak")));
            assertEquals(6, config().get("minDistance").getAsInt());
        }
    }

    @Test
    void exampleWorldTicksAllThreeLevels() throws Exception {
        String report = run(Files.readString(Path.of("stubs/example.world")), 3, "tt report").get(1);
        for (String level : List.of("overworld", "the_nether", "the_end")) assertTrue(num(report, level + ": tick=") > 0, report);
        assertTrue(num(report, ENTITY_SKIPS) > 0 && num(report, BES) > 0, report);
    }

    @Test
    void farEntitiesGetPrioritiesUntilFilteredByIdOrNamespace() throws Exception {
        List<String> r = run(FAR, 1, "tt report", "tt filter entity minecraft:zombie", 1, "tt report",
                "tt filter entity minecraft:zombie", "tt filter entity minecraft", 1, "tt report");
        assertEquals(List.of(2L, 0L, 0L), List.of(num(r.get(1), OVERWORLD), num(r.get(2), OVERWORLD), num(r.get(3), OVERWORLD)));
    }

    @Test
    void stressRisesWhenMsptIsOverTheThreshold() throws Exception {
        String report = run(PLAYER, new String[] {"\"stressMsptThreshold\": 5.0", "\"stressMsptThreshold\": -1"}, "tt reload", 2, "tt report").get(1);
        assertTrue(num(report, "overworld: tick=\\d+ stress=") > 0, report);
    }

    @Test
    void entityGateSkipsFarEntitiesOnly() throws Exception {
        String far = run(FAR, 2, "tt report").get(1);
        assertTrue(num(far, ENTITY_SKIPS) > 0 && num(far, ENTITY_SKIPS) < num(far, ENTITIES), far);
        String near = run(PLAYER + "overworld minecraft:zombie 3 64 2\noverworld minecraft:zombie -4 64 0\n", 2, "tt report").get(1);
        assertTrue(num(near, ENTITIES) > 0 && num(near, ENTITY_SKIPS) == 0, near);
    }

    @Test
    void filterGateToggleAndDisableStopEntitySkips() throws Exception {
        List<String> r = run(FAR, "tt filter entity minecraft:zombie", "tt resetstats", 1, "tt report",
                "tt filter entity minecraft:zombie", "tt toggle entityGate false", "tt resetstats", 1, "tt report",
                "tt toggle entityGate true", "tt disable", "tt resetstats", 1, "tt report");
        for (String report : r.subList(1, 4)) assertTrue(num(report, ENTITIES) > 0 && num(report, ENTITY_SKIPS) == 0, report);
    }

    @Test
    void blockEntityGateSkipsFarChunksOverTheBudget() throws Exception {
        StringBuilder world = new StringBuilder(PLAYER);
        // Three sections (48 blocks) away: past minDistance 3 of the performance preset.
        for (int i = 0; i < 120; i++) world.append("overworld blockentity 50 64 0\n");
        List<String> r = run(world.toString(), "tt preset performance", 2, "tt report", "tt toggle beGate false", "tt resetstats", 1, "tt report");
        assertTrue(num(r.get(1), BE_SKIPS) > 0, r.get(1));
        assertTrue(num(r.get(2), BES) > 0 && num(r.get(2), BE_SKIPS) == 0, r.get(2));
    }
}
