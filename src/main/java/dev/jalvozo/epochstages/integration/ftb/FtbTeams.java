package dev.jalvozo.epochstages.integration.ftb;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reads a player's team from FTB Teams. Only touched after {@link FtbCompat#loaded()}, so the FTB
 * classes are never loaded without the mod.
 */
public final class FtbTeams {

    private FtbTeams() {
    }

    /** The player's team id, or null when the player has no team. */
    public static UUID teamId(ServerPlayer player) {
        return FTBTeamsAPI.api().getManager().getTeamForPlayer(player).map(Team::getTeamId).orElse(null);
    }
}
