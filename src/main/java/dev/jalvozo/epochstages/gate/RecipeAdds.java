package dev.jalvozo.epochstages.gate;

import dev.jalvozo.epochstages.editor.EditorRecipeAdd;

import java.util.ArrayList;
import java.util.List;

/**
 * The live set of added crafting recipes.
 */
public final class RecipeAdds {

    /**
     * Only ever replaced as a whole by rebuild, so readers see either the old list or the new one.
     */
    private static volatile List<EditorRecipeAdd> added = List.of();

    private RecipeAdds() {}

    public static void rebuild(List<EditorRecipeAdd> adds) {
        // copyOf takes an unmodifiable snapshot and throws on null elements.
        added = List.copyOf(adds);
    }

    /** Returns a mutable copy of the live set. */
    public static List<EditorRecipeAdd> export() {
        return new ArrayList<>(added);
    }

    public static int count() {
        return added.size();
    }
}
