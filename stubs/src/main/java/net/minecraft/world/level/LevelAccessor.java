// Stand-in for Minecraft's LevelAccessor (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    boolean isClientSide();
    BlockState getBlockState(BlockPos pos);
}
