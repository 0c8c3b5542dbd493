/*
 * Reads recipe output swaps from every collected JSON file into one list and hands it to
 * RecipeSwaps, which indexes the swaps by recipe id. A bad file is logged and skipped, and swaps
 * read earlier from that same file are kept. "recipe" and "result" are required, while "count" is
 * optional.
 */
package dev.jalvozo.epochstages.gate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.jalvozo.epochstages.EpochStages;
import dev.jalvozo.epochstages.editor.EditorRecipeSwap;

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
 * Reads {@code data/<ns>/epoch_recipe_swaps/*.json} from every pack layer and
 * mirrors the result into the in-memory {@link RecipeSwaps} store. Each file is
 * a plain JSON object:
 *
 * <pre>{@code
 * { "swaps": [
 *     { "recipe": "minecraft:diamond",
 *       "result": "kubejs:permafrost_hardened_diamond", "count": 2 }
 *   ] }
 * }</pre>
 */
public class RecipeSwapDefinitionManager extends SimpleJsonResourceReloadListener<JsonElement> {

    public static final String DIRECTORY = "epoch_recipe_swaps";

    public RecipeSwapDefinitionManager() {
        super(ExtraCodecs.JSON, FileToIdConverter.json(DIRECTORY));
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        List<EditorRecipeSwap> swaps = new ArrayList<>();
        for (Map.Entry<Identifier, JsonElement> entry : object.entrySet()) {
            try {
                JsonObject root = entry.getValue().getAsJsonObject();
                if (!root.has("swaps")) continue;
                for (JsonElement el : root.getAsJsonArray("swaps")) {
                    JsonObject swap = el.getAsJsonObject();
                    // Defaults to 1. RecipeSwaps.swapFor later raises any value below 1 to 1.
                    int count = swap.has("count") ? swap.get("count").getAsInt() : 1;
                    // A missing "recipe" or "result" makes get return null and getAsString throw,
                    // so that file stops at this swap.
                    swaps.add(new EditorRecipeSwap(swap.get("recipe").getAsString(), swap.get("result").getAsString(), count));
                }
            } catch (Exception ex) {
                EpochStages.LOGGER.error("Invalid recipe-swap file '{}': {}", entry.getKey(), ex.toString());
            }
        }
        // rebuild keys the swaps by parsed recipe id, so the logged count can be lower than the
        // list size. For example, two swaps for "minecraft:diamond" log 1, and the later one wins
        // the lookup.
        RecipeSwaps.rebuild(swaps);
        EpochStages.LOGGER.info("EpochStages loaded {} recipe output-swap(s)", RecipeSwaps.count());
    }
}
