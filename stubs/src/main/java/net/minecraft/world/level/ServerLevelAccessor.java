// Stand-in for Minecraft's ServerLevelAccessor (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
