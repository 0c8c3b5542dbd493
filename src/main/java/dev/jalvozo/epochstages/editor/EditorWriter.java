/*
 * Turns the editor's model into a datapack inside the current world's datapacks folder, then runs
 * the server's reload command so the new files take effect. writeAndReload is the only entry
 * point. It clears the pack's data folder, writes stages, gates, ore remaps, mod locks and recipe
 * edits in that order, and copies two editor settings into the global config. The helpers group
 * gate tokens, build shaped or shapeless recipe JSON, turn ids into file names and create parent
 * folders before each write. Any exception stops the rest of the save and is logged instead of
 * thrown, so the reload never runs after a failure.
 */
package dev.jalvozo.epochstages.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.jalvozo.epochstages.EpochStages;
import dev.jalvozo.epochstages.EpochStagesConfig;
import dev.jalvozo.epochstages.gate.StageGates;
import dev.jalvozo.epochstages.stage.StageDefinition;
import dev.jalvozo.epochstages.stage.StageOwnership;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Serializes the editor's {@link EditorModel} into a world datapack on disk and reloads it.
 *
 * <p>Output (the pack's data folder is cleared and rewritten on every save):
 * <pre>
 * epochstages_editor/pack.mcmeta
 * epochstages_editor/data/epochstages/epoch_stages/&lt;id&gt;.json                    stage definitions
 * epochstages_editor/data/epochstages/epoch_gates/&lt;stage&gt;.json                  item/recipe/mob/dimension gates
 * epochstages_editor/data/epochstages/epoch_ore_remaps/&lt;stage&gt;_&lt;n&gt;.json        ore substitutions
 * epochstages_editor/data/epochstages/epoch_mod_stages/&lt;stage&gt;_&lt;n&gt;.json        mod locks
 * epochstages_editor/data/&lt;ns&gt;/recipe/&lt;path&gt;.json                         disable stub for every editor-removed recipe
 * epochstages_editor/data/epochstages/epoch_recipe_removals/removed.json            those same ids
 * epochstages_editor/data/epochstages/recipe/epoch_added_&lt;n&gt;.json               editor-added recipes
 * epochstages_editor/data/epochstages/epoch_recipe_adds/adds.json                   the added recipes' editor data
 * epochstages_editor/data/epochstages/epoch_recipe_swaps/swaps.json                 recipe result swaps
 * </pre>
 *
 * <p>A removal works by overriding the recipe JSON with one whose condition (a mod that is never
 * loaded) never passes, so NeoForge drops the recipe on reload.
 */
public final class EditorWriter {
    /**
     * Pretty printing keeps every generated file indented and easy to read.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String PACK_NAME = "epochstages_editor";
    private static final String REMOVAL_STUB = "{\n  \"neoforge:conditions\": [\n    { \"type\": \"neoforge:mod_loaded\", \"modid\": \"epochstages_recipe_disabled\" }\n  ],\n  \"type\": \"minecraft:crafting_shapeless\",\n  \"ingredients\": [ { \"item\": \"minecraft:stick\" } ],\n  \"result\": { \"id\": \"minecraft:stick\", \"count\": 1 }\n}\n";

    private EditorWriter() {}

    public static void writeAndReload(MinecraftServer server, EditorModel model) {
        try {
            // The pack lives under the world's own datapacks folder, so each world has its own
            // editor output.
            Path base = server.getWorldPath(LevelResource.DATAPACK_DIR).resolve(PACK_NAME);
            Path packData = base.resolve("data");
            // Clearing data first means anything deleted in the editor, such as a stage file or a
            // removal stub, disappears on the next save. pack.mcmeta sits outside data, so it is
            // rewritten rather than deleted.
            if (Files.exists(packData)) {
                deleteRecursively(packData);
            }
            Path data = base.resolve("data/epochstages");
            Path stagesDir = data.resolve("epoch_stages");
            Path gatesDir = data.resolve("epoch_gates");
            Path oresDir = data.resolve("epoch_ore_remaps");
            Path modsDir = data.resolve("epoch_mod_stages");
            // These four folders are created up front. The recipe-edit folders are created only
            // when something is written to them, because writeString creates missing parents.
            Files.createDirectories(stagesDir);
            Files.createDirectories(gatesDir);
            Files.createDirectories(oresDir);
            Files.createDirectories(modsDir);

            writeString(base.resolve("pack.mcmeta"),
                    "{\n  \"pack\": {\n    \"pack_format\": 48,\n    \"description\": \"EpochStages editor output\"\n  }\n}\n");

            // Stage definitions.
            for (StageDefinition stage : model.stages()) {
                JsonObject o = new JsonObject();
                o.addProperty("display_name", stage.displayName());
                o.addProperty("sort_index", stage.sortIndex());
                // An empty description or requires list is left out of the file rather than
                // written as an empty value.
                if (stage.description() != null && !stage.description().isEmpty()) o.addProperty("description", stage.description());
                if (stage.requires() != null && !stage.requires().isEmpty()) {
                    JsonArray req = new JsonArray(); stage.requires().forEach(req::add); o.add("requires", req);
                }
                writeString(stagesDir.resolve(fileName(stage.id())), GSON.toJson(o));
            }

            // Gates (item/recipe/mob/dimension) grouped by stage into one file per stage.
            EditorContent content = model.content();
            // LinkedHashMap keeps stages in first-seen order across the four categories, so the
            // gate files are written in a stable order.
            Map<String, JsonObject> gateByStage = new LinkedHashMap<>();
            // Each call adds its tokens to the stage's shared object under its own key. A stage
            // with both items and mobs therefore gets one file holding an "items" array and a
            // "mobs" array.
            addCategory(gateByStage, "items", content.items());
            addCategory(gateByStage, "recipes", content.recipes());
            addCategory(gateByStage, "mobs", content.mobs());
            addCategory(gateByStage, "dimensions", content.dimensions());
            for (Map.Entry<String, JsonObject> e : gateByStage.entrySet()) {
                JsonObject o = e.getValue();
                o.addProperty("stage", e.getKey());
                writeString(gatesDir.resolve(fileName(e.getKey())), GSON.toJson(o));
            }

            // Ore remaps.
            int oi = 0;
            for (EditorOre ore : content.ores()) {
                JsonObject o = new JsonObject();
                o.addProperty("stage", ore.stage());
                // Each remap file holds a single ore token in a one-element array.
                JsonArray ores = new JsonArray(); ores.add(ore.oreToken()); o.add("ores", ores);
                if (!ore.substituteBlock().isEmpty()) o.addProperty("substitute_block", ore.substituteBlock());
                if (!ore.substituteDrop().isEmpty()) o.addProperty("substitute_drop", ore.substituteDrop());
                writeString(oresDir.resolve(fileName(ore.stage() + "_" + oi++)), GSON.toJson(o));
            }

            // Mod locks.
            int mi = 0;
            for (EditorModLock lock : content.modLocks()) {
                JsonObject o = new JsonObject();
                o.addProperty("stage", lock.stage());
                o.add("mods", toArray(lock.mods()));
                if (!lock.exceptItems().isEmpty()) o.add("except_items", toArray(lock.exceptItems()));
                if (!lock.exceptRecipes().isEmpty()) o.add("except_recipes", toArray(lock.exceptRecipes()));
                writeString(modsDir.resolve(fileName(lock.stage() + "_" + mi++)), GSON.toJson(o));
            }

            // Editor-removed recipes → condition-stubbed recipe JSONs + removal registry.
            EditorRecipeEdits re = model.recipeEdits();
            // A null recipeEdits skips all three recipe outputs: removals, adds and swaps.
            if (re != null) {
                if (!re.removed().isEmpty()) {
                    for (String id : re.removed()) {
                      // tryParse returns null for an id it cannot parse; that id gets no stub, but
                      // it is still listed in removed.json below.
                      Identifier rl = Identifier.tryParse(id);
                      if (rl == null) continue;
                      // The stub goes at the same namespace and path as the recipe it replaces.
                      // For example, "minecraft:iron_pickaxe" becomes
                      // data/minecraft/recipe/iron_pickaxe.json.
                      Path stubPath = base.resolve("data").resolve(rl.getNamespace()).resolve("recipe").resolve(rl.getPath() + ".json");
                      writeString(stubPath, REMOVAL_STUB);
                    }
                    JsonObject ro = new JsonObject();
                    ro.add("recipes", toArray(re.removed()));
                    writeString(data.resolve("epoch_recipe_removals").resolve("removed.json"), GSON.toJson(ro));
                }

                // Added recipes → real recipes (NOT condition-stubbed) + the adds registry.
                if (!re.added().isEmpty()) {
                    // ai increases only when a recipe file is actually written, and the matching
                    // entry is added to addsArr in the same pass. So entry k in adds.json always
                    // describes epoch_added_k.json, and rejected adds appear in neither.
                    int ai = 0;
                    JsonArray addsArr = new JsonArray();
                    for (EditorRecipeAdd add : re.added()) {
                        JsonObject recipeJson = buildRecipeJson(add);
                        if (recipeJson == null) continue;
                        // These files sit under the epochstages namespace, so the recipes get ids
                        // epochstages:epoch_added_0, epochstages:epoch_added_1 and so on.
                        writeString(data.resolve("recipe").resolve("epoch_added_" + (ai++) + ".json"), GSON.toJson(recipeJson));
                        addsArr.add(addToJson(add));
                    }
                    JsonObject ao = new JsonObject(); ao.add("adds", addsArr);
                    writeString(data.resolve("epoch_recipe_adds").resolve("adds.json"), GSON.toJson(ao));
                }

                if (!re.swaps().isEmpty()) {
                    JsonArray swArr = new JsonArray();
                    // Swaps are copied as given, with no parsing or count clamping.
                    for (EditorRecipeSwap sw : re.swaps()) { JsonObject so = new JsonObject(); so.addProperty("recipe", sw.recipeId()); so.addProperty("result", sw.result()); so.addProperty("count", sw.count()); swArr.add(so); }
                    JsonObject swo = new JsonObject(); swo.add("swaps", swArr);
                    writeString(data.resolve("epoch_recipe_swaps").resolve("swaps.json"), GSON.toJson(swo));
                }
            }

            // The editor's system settings, applied to the global config too.
            EditorConfig cfg = model.config();
            // The settings are applied before the reload below, so the reload already sees the new
            // values.
            if (cfg != null) {
                EpochStagesConfig.DISABLE_VANILLA_GEAR.set(cfg.disableVanillaGear());
                // The name is upper-cased to match the enum constant. valueOf throws
                // IllegalArgumentException for an unknown name, which is caught here so the
                // current ownership setting stays.
                try { EpochStagesConfig.OWNERSHIP.set(StageOwnership.valueOf(cfg.ownership().toUpperCase())); }
                catch (IllegalArgumentException ignored) { /* keep existing ownership for unknown value */ }
            }

            EpochStages.LOGGER.info("EpochStages editor saved {} stage(s) to world datapack '{}'", model.stages().size(), PACK_NAME);
            // The reload runs as the server's own command source. It re-runs datapack listeners
            // such as GateDefinitionManager, which rebuilds StageGates from the epoch_gates files
            // just written and syncs them to players.
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "reload");
        } catch (Exception e) {
            // Files written before the failure stay on disk, and the reload is skipped.
            EpochStages.LOGGER.error("EpochStages editor save failed", e);
        }
    }

    /**
     * Tokens are appended in gate order, and duplicates are kept.
     */
    private static void addCategory(Map<String, JsonObject> byStage, String key, List<StageGates.ItemGate> gates) {
        for (StageGates.ItemGate g : gates) {
            JsonObject o = byStage.computeIfAbsent(g.stage(), k -> new JsonObject());
            // getAsJsonArray returns the array already stored, so putting it back under the same
            // key just keeps the growing array.
            JsonArray arr = o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
            arr.add(g.token()); o.add(key, arr);
        }
    }

    private static JsonArray toArray(List<String> values) {
        JsonArray a = new JsonArray(); values.forEach(a::add); return a;
    }

    /**
     * Builds a recipe JSON for an editor-added recipe, or null when it has no result or no
     * ingredients. Shaped adds use the 3x3 grid positionally (trimmed to the filled bounding box
     * so the pattern is valid); shapeless adds list the filled ingredients. Empty slots become
     * spaces in the pattern.
     */
    private static JsonObject buildRecipeJson(EditorRecipeAdd add) {
        // A null or blank result makes the whole add invalid, so no recipe file is written for it.
        String result = add.result() == null ? "" : add.result().trim();
        if (result.isEmpty()) return null;
        JsonObject o = new JsonObject();
        List<String> ing = add.ingredients();
        if (add.shaped()) {
            // The starting values 3 and -1 lie outside the 0..2 grid, so any filled slot narrows
            // them. If maxR is still -1 afterwards, no slot was filled.
            int minR = 3, maxR = -1, minC = 3, maxC = -1;
            // Only the first nine entries form the grid. A shorter list just leaves the remaining
            // cells empty.
            for (int i = 0; i < 9 && i < ing.size(); i++) {
                if (!slot(ing, i).isEmpty()) {
                    // Slot i sits at row i/3 and column i%3; slot 5, for example, is row 1, column
                    // 2. With only slots 4 and 7 filled, rows 1..2 and column 1 remain, giving a
                    // two-row, one-column pattern.
                    int r = i / 3, c = i % 3;
                    minR = Math.min(minR, r); maxR = Math.max(maxR, r);
                    minC = Math.min(minC, c); maxC = Math.max(maxC, c);
                }
            }
            if (maxR < 0) return null;
            o.addProperty("type", "minecraft:crafting_shaped");
            LinkedHashMap<String, Character> keyChar = new LinkedHashMap<>();
            char next = 'A';
            JsonArray pattern = new JsonArray();
            for (int r = minR; r <= maxR; r++) {
                StringBuilder row = new StringBuilder();
                for (int c = minC; c <= maxC; c++) {
                    String it = slot(ing, r * 3 + c);
                    // Empty cells inside the trimmed box stay as spaces so the other items keep
                    // their positions.
                    if (it.isEmpty()) { row.append(' '); continue; }
                    Character ch = keyChar.get(it);
                    if (ch == null) { ch = next++; keyChar.put(it, ch); }
                    row.append(ch);
                }
                pattern.add(row.toString());
            }
            o.add("pattern", pattern);
            JsonObject key = new JsonObject();
            for (Map.Entry<String, Character> e : keyChar.entrySet()) {
                JsonObject io = new JsonObject(); io.addProperty("item", e.getKey());
                key.add(String.valueOf(e.getValue()), io);
            }
            o.add("key", key);
        } else {
            o.addProperty("type", "minecraft:crafting_shapeless");
            JsonArray ings = new JsonArray();
            // Shapeless recipes ignore slot positions. Null or blank entries are dropped and the
            // rest are trimmed.
            for (String it : ing) {
                if (it == null || it.trim().isEmpty()) continue;
                JsonObject io = new JsonObject(); io.addProperty("item", it.trim()); ings.add(io);
            }
            if (ings.isEmpty()) return null;
            o.add("ingredients", ings);
        }
        JsonObject res = new JsonObject();
        res.addProperty("id", result);
        // A count of zero or less is written as 1.
        res.addProperty("count", Math.max(1, add.count()));
        o.add("result", res);
        return o;
    }

    /**
     * Out-of-range indices and null entries both come back as "", so callers treat every cell
     * uniformly without checking bounds.
     */
    private static String slot(List<String> ing, int i) {
        return (i >= 0 && i < ing.size() && ing.get(i) != null) ? ing.get(i).trim() : "";
    }

    /**
     * This stores the raw editor values: the untrimmed result, the unclamped count and the full
     * ingredient list, unlike the recipe file built from the same add.
     */
    private static JsonObject addToJson(EditorRecipeAdd a) {
        JsonObject o = new JsonObject();
        o.addProperty("shaped", a.shaped());
        o.addProperty("result", a.result());
        o.addProperty("count", a.count());
        o.add("ingredients", toArray(a.ingredients()));
        return o;
    }

    /** Deterministic, filesystem-safe file name for a stage/recipe id (namespace folded into the name). */
    private static String fileName(String id) {
        // Every character outside a-z, 0-9, '_', '.' and '-' becomes '_'. For example, "Mymod:Iron
        // Age" becomes "mymod_iron_age.json".
        return id.toLowerCase().replaceAll("[^a-z0-9_.-]", "_") + ".json";
    }

    private static void writeString(Path path, String content) throws Exception {
        // Creating the parents first lets callers write to nested paths such as
        // data/<ns>/recipe/<path>.json without preparing folders.
        Files.createDirectories(path.getParent());
        // With default options the file is created or overwritten, and written as UTF-8.
        Files.writeString(path, content);
    }

    private static void deleteRecursively(Path dir) throws Exception {
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order visits children before their parents, so folders are already empty
            // when they are deleted. A file that fails to delete is skipped, and its folder then
            // also fails to delete.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> {
                try { Files.delete(p); } catch (Exception ignored) {}
            });
        }
    }
}
