// Stand-in for Minecraft's Ingredient (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Host: the items one recipe slot accepts (a tag already expanded). */
public record Ingredient(List<Item> items) implements Predicate<ItemStack> {
    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.contains(stack.getItem());
    }
}
