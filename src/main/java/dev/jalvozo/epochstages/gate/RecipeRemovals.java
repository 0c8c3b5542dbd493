package dev.jalvozo.epochstages.gate;

import java.util.ArrayList;
import java.util.List;

/**
 * The live set of removed crafting recipe ids.
 */
public final class RecipeRemovals {

    /**
     * Only ever replaced as a whole by rebuild, never mutated.
     */
    private static volatile List<String> removed = List.of();

    private RecipeRemovals() {}

    public static void rebuild(List<String> ids) {
        // copyOf takes an unmodifiable snapshot and throws on null elements.
        removed = List.copyOf(ids);
    }

    /** Returns a mutable copy of the live set. */
    public static List<String> export() {
        return new ArrayList<>(removed);
    }

    public static int count() {
        return removed.size();
    }
}
