// Stand-in for FTB Teams' Team (EpochStages test host): only what the mod and the host call.
package dev.ftb.mods.ftbteams.api;

import java.util.UUID;

public interface Team {
    UUID getTeamId();
}
