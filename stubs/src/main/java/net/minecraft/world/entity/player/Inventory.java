// Stand-in for Minecraft's Inventory (EpochStages test host): 36 slots, slot 0 is the main hand.
package net.minecraft.world.entity.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[36];

    public Inventory() { java.util.Arrays.fill(slots, ItemStack.EMPTY); }

    /**
     * This stub has only the 36 main slots, while Minecraft's Inventory also counts its armor and
     * offhand slots in its container size.
     */
    public int getContainerSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack stack) { slots[slot] = stack == null ? ItemStack.EMPTY : stack; }

    /** Merges into stacks of the same item, then the first free slot; true if all of it fit. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < slots.length && !stack.isEmpty(); i++) {
            ItemStack s = slots[i];
            // Stacks merge here when only the items match, while Minecraft also requires equal
            // components and tries the selected hotbar slot and the offhand before the others.
            if (!s.isEmpty() && s.getItem() == stack.getItem() && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n); stack.shrink(n);
            }
        }
        for (int i = 0; i < slots.length && !stack.isEmpty(); i++) {
            if (slots[i].isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                slots[i] = stack.copyWithCount(n); stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }

    // host: JSON form [{slot, item, count}]
    public JsonArray save() {
        JsonArray out = new JsonArray();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("slot", i);
            o.addProperty("item", BuiltInRegistries.ITEM.getKey(slots[i].getItem()).toString());
            o.addProperty("count", slots[i].getCount());
            out.add(o);
        }
        return out;
    }

    public void load(JsonArray in) {
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
        for (var e : in) {
            JsonObject o = e.getAsJsonObject();
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(o.get("item").getAsString()));
            if (item != null) slots[o.get("slot").getAsInt()] = new ItemStack(item, o.get("count").getAsInt());
        }
    }
}
