// Stand-in for Minecraft's RecipeType (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = () -> "minecraft:crafting";

    /** Host: the type's id. */
    String name();
}
