// Stand-in for Minecraft's ResultContainer (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class ResultContainer {
    private ItemStack item = ItemStack.EMPTY;

    public ItemStack getItem(int slot) { return item; }

    public void setItem(int slot, ItemStack stack) { item = stack; }
}
