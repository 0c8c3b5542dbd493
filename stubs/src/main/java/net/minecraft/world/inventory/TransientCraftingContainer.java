// Stand-in for Minecraft's TransientCraftingContainer (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.inventory;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final int width;
    private final int height;
    private final ItemStack[] items;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.width = width;
        this.height = height;
        this.items = new ItemStack[width * height];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getWidth() { return width; }

    @Override public int getHeight() { return height; }

    @Override public ItemStack getItem(int slot) { return items[slot]; }

    /**
     * The menu passed to the constructor is ignored, so unlike Minecraft a changed slot does not
     * call the menu's slotsChanged.
     */
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
}
