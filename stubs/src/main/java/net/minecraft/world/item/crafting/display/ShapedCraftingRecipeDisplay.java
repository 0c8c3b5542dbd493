// Stand-in for Minecraft's ShapedCraftingRecipeDisplay (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapedCraftingRecipeDisplay(int width, int height, List<SlotDisplay> ingredients, SlotDisplay result,
                                          SlotDisplay craftingStation) implements RecipeDisplay {
}
