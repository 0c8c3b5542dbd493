package dev.jalvozo.epochstages.client;

import dev.jalvozo.epochstages.network.RecipeSnapshot;

import java.util.List;

/**
 * Client-side cache of the recipe snapshot sent by the server, for the recipe editor.
 */
public final class ClientEditorRecipes {

    /**
     * This is empty until the first snapshot arrives.
     */
    private static List<RecipeSnapshot> recipes = List.of();

    private ClientEditorRecipes() {
    }

    public static void set(List<RecipeSnapshot> r) {
        // The list is copied, so later changes to the caller's list do not show here.
        recipes = List.copyOf(r);
    }

    public static List<RecipeSnapshot> all() {
        return recipes;
    }
}
