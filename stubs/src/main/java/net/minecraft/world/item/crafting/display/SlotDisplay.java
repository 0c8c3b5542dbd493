// Stand-in for Minecraft's SlotDisplay (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface SlotDisplay {
    /** Every stack this slot can show. */
    List<ItemStack> resolveForStacks(ContextMap context);

    default ItemStack resolveForFirstStack(ContextMap context) {
        List<ItemStack> all = resolveForStacks(context);
        return all.isEmpty() ? ItemStack.EMPTY : all.get(0);
    }

    final class Empty implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        private Empty() {}

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) { return List.of(); }
    }

    record ItemStackSlotDisplay(ItemStack stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) { return List.of(stack.copy()); }
    }

    /** Any of several items (an ingredient); shown one stack of each. */
    record Composite(List<Item> items) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return items.stream().map(i -> new ItemStack(i, 1)).toList();
        }
    }
}
