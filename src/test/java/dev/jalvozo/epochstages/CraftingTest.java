/*
 * Checks crafting against gate and swap files: a gated result or gated recipe gives an empty
 * output until the stage is granted, and a swap replaces a recipe's result. Each craft line names
 * the player and nine slots row by row, with "-" for an empty slot.
 */
package dev.jalvozo.epochstages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvozo.epochstages.gate.RecipeSwaps;

import org.junit.jupiter.api.Test;

/** Crafting through CraftingMenuMixin from the stand-in console. */
class CraftingTest extends HostTestBase {

    /**
     * Coal in slot 0 and a stick in slot 3 put the stick directly under the coal, the torch shape.
     */
    private static final String TORCH = "craft Steve minecraft:coal - - minecraft:stick - - - - -";
    private static final String STICKS = "craft Steve minecraft:oak_planks - - minecraft:oak_planks - - - - -";
    private static final String PLANKS = "craft Steve minecraft:oak_log - - - - - - - -";

    @Test
    void lockedResultsAndRecipesClearTheOutputAndSwapsReplaceIt() {
        host()
                .data("t/epoch_gates/age.json", "{\"stage\":\"wood_age\",\"items\":[\"minecraft:torch\"],\"recipes\":[\"minecraft:stick\"]}")
                .data("t/epoch_recipe_swaps/s.json",
                        "{\"swaps\":[{\"recipe\":\"minecraft:oak_planks\",\"result\":\"minecraft:birch_planks\",\"count\":2},"
                                + "{\"recipe\":\"minecraft:stick\",\"result\":\"minecraft:nonexistent\"}]}")
                .start();
        // Both swap entries are counted, including the one whose result item does not exist.
        assertEquals(2, RecipeSwaps.count());
        host.run("join Steve op");
        has(host.run(TORCH), "result: empty");
        // Sticks are gated through the recipes list, not the items list, yet the output is still
        // empty.
        has(host.run(STICKS), "result: empty");
        // Planks are not gated, so the swap applies before any grant: 2 birch planks instead of
        // the recipe's own result.
        has(host.run(PLANKS), "result: 2 minecraft:birch_planks");

        host.run("/epochstages grant Steve wood_age");
        has(host.run(TORCH), "result: 4 minecraft:torch");
        // A swap to an unknown item is no swap: the recipe's own result stays.
        has(host.run(STICKS), "result: 4 minecraft:stick");
    }
}
