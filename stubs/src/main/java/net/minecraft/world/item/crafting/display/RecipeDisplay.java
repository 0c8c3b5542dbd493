// Stand-in for Minecraft's RecipeDisplay (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
    SlotDisplay result();

    SlotDisplay craftingStation();
}
