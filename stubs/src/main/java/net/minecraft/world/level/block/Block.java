// Stand-in for Minecraft's Block (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);
    private Item drop; // host: what breaking it drops (null = nothing)

    public BlockState defaultBlockState() { return defaultState; }
    public Holder<Block> builtInRegistryHolder() { return new Holder.Reference<>(BuiltInRegistries.BLOCK, this); }

    // host
    public void setDrop(Item drop) { this.drop = drop; }
    public ItemStack getDrop() { return drop == null ? ItemStack.EMPTY : new ItemStack(drop); }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
