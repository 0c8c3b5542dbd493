// Stand-in for Minecraft's CraftingContainer (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public interface CraftingContainer {
    int getWidth();

    int getHeight();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    default CraftingInput asCraftInput() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < getWidth() * getHeight(); i++) items.add(getItem(i));
        return CraftingInput.of(getWidth(), getHeight(), items);
    }
}
