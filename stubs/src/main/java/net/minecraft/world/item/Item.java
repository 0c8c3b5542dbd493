// Stand-in for Minecraft's Item (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final String name;
    private final int maxStackSize;

    public Item(String name, int maxStackSize) { this.name = name; this.maxStackSize = maxStackSize; }

    public Holder<Item> builtInRegistryHolder() { return new Holder.Reference<>(BuiltInRegistries.ITEM, this); }
    public Component getName() { return Component.literal(name); }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
