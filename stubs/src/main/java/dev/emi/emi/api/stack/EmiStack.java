// Stand-in for EMI's EmiStack (EpochStages test host): an item stack entry in the index.
package dev.emi.emi.api.stack;

import net.minecraft.world.item.ItemStack;

public class EmiStack {
    private final ItemStack stack;

    private EmiStack(ItemStack stack) { this.stack = stack; }

    public static EmiStack of(ItemStack stack) { return new EmiStack(stack); }

    public ItemStack getItemStack() { return stack; }
}
