// Stand-in for Minecraft's ShapedRecipe (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/** A pattern of width x height slots (row-major), matched as written or mirrored. */
public record ShapedRecipe(int width, int height, List<Optional<Ingredient>> pattern, ItemStack result) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> ing = pattern.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (ing.isPresent() ? !ing.get().test(stack) : !stack.isEmpty()) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) { return result.copy(); }

    @Override
    public List<RecipeDisplay> display() {
        List<SlotDisplay> slots = pattern.stream()
                .map(o -> o.<SlotDisplay>map(i -> new SlotDisplay.Composite(i.items())).orElse(SlotDisplay.Empty.INSTANCE))
                .toList();
        // The crafting station slot is always empty in this stub, whereas Minecraft's ShapedRecipe
        // shows a crafting table there.
        return List.of(new ShapedCraftingRecipeDisplay(width, height, slots,
                new SlotDisplay.ItemStackSlotDisplay(result), SlotDisplay.Empty.INSTANCE));
    }
}
