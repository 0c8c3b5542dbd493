// Stand-in for Minecraft's ShapelessRecipe (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public record ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) if (!input.getItem(i).isEmpty()) stacks.add(input.getItem(i));
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[stacks.size()]);
    }

    /** Backtracking: each ingredient takes a distinct stack. */
    private boolean assign(List<ItemStack> stacks, int ing, boolean[] used) {
        if (ing == ingredients.size()) return true;
        for (int i = 0; i < stacks.size(); i++) {
            if (!used[i] && ingredients.get(ing).test(stacks.get(i))) {
                used[i] = true;
                if (assign(stacks, ing + 1, used)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) { return result.copy(); }

    @Override
    public List<RecipeDisplay> display() {
        List<SlotDisplay> slots = ingredients.stream().<SlotDisplay>map(i -> new SlotDisplay.Composite(i.items())).toList();
        // The crafting station slot is always empty in this stub, whereas Minecraft's
        // ShapelessRecipe shows a crafting table there.
        return List.of(new ShapelessCraftingRecipeDisplay(slots, new SlotDisplay.ItemStackSlotDisplay(result),
                SlotDisplay.Empty.INSTANCE));
    }
}
