// Stand-in for Minecraft's CraftingRecipe (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<CraftingRecipe> getType() { return RecipeType.CRAFTING; }
}
