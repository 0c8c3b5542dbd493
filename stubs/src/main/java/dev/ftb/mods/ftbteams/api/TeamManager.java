// Stand-in for FTB Teams' TeamManager (EpochStages test host): only what the mod and the host call.
package dev.ftb.mods.ftbteams.api;

import java.util.Optional;
import net.minecraft.server.level.ServerPlayer;

public interface TeamManager {
    Optional<Team> getTeamForPlayer(ServerPlayer player);
}
