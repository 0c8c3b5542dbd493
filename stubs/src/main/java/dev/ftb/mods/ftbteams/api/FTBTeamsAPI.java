// Stand-in for FTB Teams' API entry (EpochStages test host): only what the mod and the host call.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.FTBTeams;

public final class FTBTeamsAPI {
    private FTBTeamsAPI() {}

    public interface API {
        TeamManager getManager();
    }

    public static API api() { return FTBTeams.API; }
}
