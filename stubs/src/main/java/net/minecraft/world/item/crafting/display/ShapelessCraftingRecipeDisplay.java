// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result,
                                             SlotDisplay craftingStation) implements RecipeDisplay {
}
