// Stand-in for Minecraft's CraftingInput (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /** The grid trimmed to the smallest rectangle holding every non-empty stack. */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).isEmpty()) {
                    minX = Math.min(minX, x); minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x); maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) return new CraftingInput(0, 0, List.of());
        int w = maxX - minX + 1, h = maxY - minY + 1;
        ItemStack[] out = new ItemStack[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) out[x + y * w] = items.get(minX + x + (minY + y) * width);
        }
        // Minecraft's CraftingInput also records how many stacks are non-empty and their stacked
        // contents; this stub keeps only the trimmed grid.
        return new CraftingInput(w, h, List.of(out));
    }

    public int width() { return width; }

    public int height() { return height; }

    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }

    @Override
    public ItemStack getItem(int index) { return items.get(index); }

    @Override
    public int size() { return items.size(); }

    public boolean isEmpty() { return items.isEmpty(); }
}
