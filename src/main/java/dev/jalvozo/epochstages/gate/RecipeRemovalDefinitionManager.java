/*
 * Gathers recipe id strings from every collected JSON file into one list and replaces the
 * RecipeRemovals store with it. Files that fail to parse are logged and skipped, and ids read
 * earlier from the same file are kept.
 */
package dev.jalvozo.epochstages.gate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.jalvozo.epochstages.EpochStages;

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
 * Reads {@code data/<ns>/epoch_recipe_removals/*.json} from every pack layer and
 * mirrors the result into the in-memory {@link RecipeRemovals} store.
 *
 * Each file is a small JSON object keyed {@code recipes}, listing recipe ids to remove:
 *
 * <pre>{@code
 * { "recipes": [ "minecraft:iron_axe", "minecraft:diamond_sword" ] }
 * }</pre>
 */
public class RecipeRemovalDefinitionManager extends SimpleJsonResourceReloadListener<JsonElement> {

    public static final String DIRECTORY = "epoch_recipe_removals";

    public RecipeRemovalDefinitionManager() {
        super(ExtraCodecs.JSON, FileToIdConverter.json(DIRECTORY));
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        // This is a plain list, so an id listed twice, whether in one file or in two, is stored
        // twice and counted twice in the log line.
        List<String> removed = new ArrayList<>();
        for (Map.Entry<Identifier, JsonElement> entry : object.entrySet()) {
            try {
                JsonObject root = entry.getValue().getAsJsonObject();
                // Files with no "recipes" key are skipped silently.
                if (!root.has("recipes")) continue;
                for (JsonElement el : root.getAsJsonArray("recipes")) {
                    // Ids are not validated here. A JSON number is converted to its string form,
                    // but an object or array element throws and ends the file.
                    removed.add(el.getAsString());
                }
            } catch (Exception ex) {
                EpochStages.LOGGER.error("Invalid recipe-removal file '{}': {}", entry.getKey(), ex.toString());
            }
        }
        // Called even when nothing parsed, so a reload with only bad files clears all removals.
        RecipeRemovals.rebuild(removed);
        EpochStages.LOGGER.info("EpochStages tracking {} removed recipe(s)", RecipeRemovals.count());
    }
}
