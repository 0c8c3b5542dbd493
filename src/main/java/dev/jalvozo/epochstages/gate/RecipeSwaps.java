package dev.jalvozo.epochstages.gate;

import dev.jalvozo.epochstages.editor.EditorRecipeSwap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * In-memory index of {@link EditorRecipeSwap}s keyed by recipe id. Each swap
 * replaces the recipe's output ({@code swap.recipe}) with another item
 * ({@code swap.result}).
 */
public final class RecipeSwaps {

    /**
     * entries keeps every swap as loaded; byId holds only those whose recipe id parses.
     */
    private static volatile List<EditorRecipeSwap> entries = List.of();
    private static volatile Map<Identifier, EditorRecipeSwap> byId = Map.of();

    private RecipeSwaps() {}

    public static void rebuild(List<EditorRecipeSwap> swaps) {
        Map<Identifier, EditorRecipeSwap> map = new HashMap<>();
        for (EditorRecipeSwap swap : swaps) {
            // A swap with an unparsable recipe id stays in entries for export but can never be
            // looked up.
            Identifier id = Identifier.tryParse(swap.recipeId());
            if (id != null) {
                // For a recipe id given twice, the later swap wins.
                map.put(id, swap);
            }
        }
        entries = List.copyOf(swaps);
        byId = Map.copyOf(map);
    }

    public static int count() {
        // Counts lookup keys, so it can be lower than exportSwaps().size().
        return byId.size();
    }

    /** Returns a mutable copy of all swaps as loaded. */
    public static List<EditorRecipeSwap> exportSwaps() {
        return new ArrayList<>(entries);
    }

    /**
     * Replacement output for the recipe, or {@link ItemStack#EMPTY} if there is none.
     */
    public static ItemStack swapFor(Identifier recipeId) {
        EditorRecipeSwap swap = byId.get(recipeId);
        if (swap == null) {
            return ItemStack.EMPTY;
        }
        Identifier resultId = Identifier.tryParse(swap.result());
        if (resultId == null) {
            return ItemStack.EMPTY;
        }
        // Counts below 1 become 1; an unknown result item gives EMPTY, the same as no swap.
        return BuiltInRegistries.ITEM.getOptional(resultId)
            .map(item -> new ItemStack(item, Math.max(1, swap.count())))
            .orElse(ItemStack.EMPTY);
    }
}
