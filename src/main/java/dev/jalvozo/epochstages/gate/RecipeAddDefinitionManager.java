/*
 * Turns every JSON file the reload listener collected into EditorRecipeAdd records and installs
 * them in RecipeAdds with one rebuild call at the end. Each file is parsed inside its own try
 * block, so a malformed file is logged and skipped while the other files still load. Entries read
 * from a file before its first bad entry stay in the list.
 */
package dev.jalvozo.epochstages.gate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.jalvozo.epochstages.EpochStages;
import dev.jalvozo.epochstages.editor.EditorRecipeAdd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads {@code data/<ns>/epoch_recipe_adds/*.json} from every pack layer and
 * mirrors the result into the in-memory {@link RecipeAdds} store.
 *
 * Each file is a small JSON object keyed {@code adds}, with one entry per extra
 * crafting recipe:
 *
 * <pre>{@code
 * { "adds": [
 *     { "shaped": true, "ingredients": ["minecraft:iron_block",
 *       "minecraft:redstone", "minecraft:iron_block", "minecraft:diamond"],
 *       "result": "modid:iron_diamond", "count": 2 },
 *     { "ingredients": ["minecraft:dirt", "minecraft:wheat"],
 *       "result": "minecraft:hay_block" }
 *   ] }
 * }</pre>
 */
public class RecipeAddDefinitionManager extends SimpleJsonResourceReloadListener<JsonElement> {

    public static final String DIRECTORY = "epoch_recipe_adds";

    public RecipeAddDefinitionManager() {
        super(ExtraCodecs.JSON, FileToIdConverter.json(DIRECTORY));
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Collects the entries of all files. The store is replaced only once, after the loop.
        List<EditorRecipeAdd> adds = new ArrayList<>();
        for (Map.Entry<Identifier, JsonElement> entry : object.entrySet()) {
            try {
                JsonObject root = entry.getValue().getAsJsonObject();
                // A file without an "adds" key contributes nothing and is not reported as an
                // error.
                if (!root.has("adds")) continue;
                for (JsonElement el : root.getAsJsonArray("adds")) {
                    JsonObject add = el.getAsJsonObject();
                    // If "shaped" is missing, the recipe is shapeless.
                    boolean shaped = add.has("shaped") && add.get("shaped").getAsBoolean();
                    // If "count" is missing, it defaults to 1. No range check happens here, so 0
                    // or a negative value is passed through unchanged.
                    int count = add.has("count") ? add.get("count").getAsInt() : 1;
                    List<String> ingredients = new ArrayList<>();
                    // With no "ingredients" key the recipe gets an empty ingredient list rather
                    // than failing.
                    if (add.has("ingredients")) {
                        for (JsonElement ing : add.getAsJsonArray("ingredients")) {
                            ingredients.add(ing.getAsString());
                        }
                    }
                    // "result" is required. When it is missing, Gson's get returns null and
                    // getAsString throws, which the catch below logs for the whole file.
                    adds.add(new EditorRecipeAdd(shaped, add.get("result").getAsString(), count, ingredients));
                }
            } catch (Exception ex) {
                EpochStages.LOGGER.error("Invalid recipe-add file '{}': {}", entry.getKey(), ex.toString());
            }
        }
        // Runs even if every file failed, which leaves the store empty instead of keeping the
        // previous set.
        RecipeAdds.rebuild(adds);
        EpochStages.LOGGER.info("EpochStages tracking {} added recipe(s)", RecipeAdds.count());
    }
}
