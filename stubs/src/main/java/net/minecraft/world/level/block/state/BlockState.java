// Stand-in for Minecraft's BlockState (EpochStages test host): one state per block, only what the mod and the host call.
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isInTag(tag, block); }
    public boolean isAir() { return AIR.equals(BuiltInRegistries.BLOCK.getKey(block)); }
    @Override public String toString() { return block.toString(); }
}
