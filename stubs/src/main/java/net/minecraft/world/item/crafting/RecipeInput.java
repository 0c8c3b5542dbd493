// Stand-in for Minecraft's RecipeInput (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);

    int size();
}
