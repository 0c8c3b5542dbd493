// Stand-in for Minecraft's RecipeHolder (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
    @Override
    public String toString() { return id.identifier().toString(); }
}
