package dev.jalvozo.epochstages.stage;

import dev.jalvozo.epochstages.EpochStagesConfig;
import dev.jalvozo.epochstages.gate.OreSwapper;
import dev.jalvozo.epochstages.gate.Unlocks;
import dev.jalvozo.epochstages.integration.ftb.FtbCompat;
import dev.jalvozo.epochstages.integration.ftb.FtbTeams;
import dev.jalvozo.epochstages.network.SyncStagesPayload;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Single entry point for reading and changing stages. Each call goes to the player attachment, the
 * global saved data or the team saved data, according to the configured ownership.
 */
public final class StageManager {

    private StageManager() {}

    /** Radius used to find a nearby player for context checks in PLAYER / TEAM mode. */
    private static final double CONTEXT_RADIUS = 128.0;

    public static StageOwnership ownership() {
        return EpochStagesConfig.ownership();
    }

    private static MinecraftServer server(ServerPlayer player) {
        return player.level().getServer();
    }

    private static UUID teamIdOrNull(ServerPlayer player) {
        // Null whenever FTB compat is not loaded; FtbTeams is only touched after that check.
        return FtbCompat.loaded() ? FtbTeams.teamId(player) : null;
    }

    /** The stage set that governs {@code player}, per configured ownership. */
    public static Set<String> getStages(ServerPlayer player) {
        return switch (ownership()) {
            case PLAYER -> player.getData(EpochAttachments.PLAYER_STAGES).stages();
            case GLOBAL -> GlobalStageData.get(server(player)).stages();
            case TEAM -> teamStages(player);
        };
    }

    /**
     * A player without a team id uses their own attachment, so TEAM mode acts like PLAYER mode for
     * them.
     */
    private static Set<String> teamStages(ServerPlayer player) {
        UUID team = teamIdOrNull(player);
        if (team != null) {
            // stagesFor creates an empty entry for a team seen for the first time.
            return TeamStageData.get(server(player)).stagesFor(team);
        }
        return player.getData(EpochAttachments.PLAYER_STAGES).stages();
    }

    public static boolean hasStage(ServerPlayer player, String stage) {
        return getStages(player).contains(stage);
    }

    public static boolean isGlobal() {
        return ownership() == StageOwnership.GLOBAL;
    }

    /** Server-wide check — valid in every mode. */
    public static boolean globalHasStage(MinecraftServer server, String stage) {
        // Always reads the global data, so stages granted in PLAYER or TEAM mode never show up
        // here.
        return GlobalStageData.get(server).stages().contains(stage);
    }

    /** Server-wide wildcard unlock check. */
    public static boolean globalUnlocked(MinecraftServer server, Identifier id) {
        return Unlocks.matches(GlobalStageData.get(server).stages(), id);
    }

    /**
     * Stage check in the context of a level/position. Per-mode:
     *  - GLOBAL: server-wide.
     *  - PLAYER / TEAM: the nearest player within {@link #CONTEXT_RADIUS}; with no
     *    nearby server player the check passes.
     */
    public static boolean contextHasStage(ServerLevel level, double x, double y, double z, String stage) {
        return switch (ownership()) {
            case GLOBAL -> globalHasStage(level.getServer(), stage);
            case PLAYER, TEAM -> {
                var near = level.getNearestPlayer(x, y, z, CONTEXT_RADIUS, false);
                // Note the opposite default from contextUnlocked: with nobody in range this check
                // passes, while contextUnlocked returns false.
                yield near instanceof ServerPlayer sp ? hasStage(sp, stage) : true;
            }
        };
    }

    /** Context wildcard-unlock check; with no nearby server player nothing is unlocked. */
    public static boolean contextUnlocked(ServerLevel level, double x, double y, double z, Identifier id) {
        return switch (ownership()) {
            case GLOBAL -> globalUnlocked(level.getServer(), id);
            case PLAYER, TEAM -> {
                var near = level.getNearestPlayer(x, y, z, CONTEXT_RADIUS, false);
                yield near instanceof ServerPlayer sp && Unlocks.isUnlocked(sp, id);
            }
        };
    }

    /** First missing prerequisite for {@code stage}, or null if all are satisfied / it has no definition. */
    public static String missingPrerequisite(ServerPlayer player, String stage) {
        var def = StageCatalog.get(stage);
        // Undefined stages have no prerequisites, so grant accepts any id, defined or not.
        if (def == null) return null;
        // Only direct requirements are checked, in list order, against the player's current
        // governing set.
        for (String req : def.requires()) {
            if (!hasStage(player, req)) return req;
        }
        return null;
    }

    /**
     * Grants {@code stage} only if all of its prerequisites are met. Use
     * {@link #grantForced} to bypass. Returns true if newly granted.
     */
    public static boolean grant(ServerPlayer player, String stage) {
        // Returns false both when a prerequisite is missing and when the stage is already held.
        if (missingPrerequisite(player, stage) != null) return false;
        return grantForced(player, stage);
    }

    /** Grants {@code stage} with NO prerequisite check (still syncs on change). */
    public static boolean grantForced(ServerPlayer player, String stage) {
        boolean changed = switch (ownership()) {
            case PLAYER -> player.getData(EpochAttachments.PLAYER_STAGES).add(stage);
            case GLOBAL -> GlobalStageData.get(server(player)).add(stage);
            case TEAM -> teamMutate(player, stage, true);
        };
        // Syncs every online player, not just this one, because in GLOBAL and TEAM mode others
        // share the changed set. A grant that changes nothing sends nothing.
        if (changed) syncAll(server(player));
        return changed;
    }

    /** Revokes {@code stage}. Returns true if it was present. */
    public static boolean revoke(ServerPlayer player, String stage) {
        boolean changed = switch (ownership()) {
            case PLAYER -> player.getData(EpochAttachments.PLAYER_STAGES).remove(stage);
            case GLOBAL -> GlobalStageData.get(server(player)).remove(stage);
            case TEAM -> teamMutate(player, stage, false);
        };
        if (changed) syncAll(server(player));
        return changed;
    }

    /** Adds/removes on the team map, falling back to the player's own set if no team is available. */
    private static boolean teamMutate(ServerPlayer player, String stage, boolean add) {
        UUID team = teamIdOrNull(player);
        if (team != null) {
            TeamStageData data = TeamStageData.get(server(player));
            return add ? data.add(team, stage) : data.remove(team, stage);
        }
        StageState state = player.getData(EpochAttachments.PLAYER_STAGES);
        return add ? state.add(stage) : state.remove(stage);
    }

    /** Clears every stage visible for {@code player} in the configured mode. */
    public static void clear(ServerPlayer player) {
        // Unlike grant and revoke, clear always syncs, even when nothing was removed.
        switch (ownership()) {
            case PLAYER -> player.getData(EpochAttachments.PLAYER_STAGES).clear();
            case GLOBAL -> GlobalStageData.get(server(player)).clear();
            case TEAM -> {
                UUID team = teamIdOrNull(player);
                if (team != null) {
                    TeamStageData.get(server(player)).clear(team);
                } else {
                    player.getData(EpochAttachments.PLAYER_STAGES).clear();
                }
            }
        }
        syncAll(server(player));
    }

    /** Syncs {@code player}'s governing stage set to their own client. */
    public static void sync(ServerPlayer player) {
        // Sends a copy, so the payload never holds the live set. Its order is the set's hash
        // order.
        PacketDistributor.sendToPlayer(player, new SyncStagesPayload(List.copyOf(getStages(player))));
    }

    /** Pushes updated stages after any change: syncs every client and re-evaluates ore swaps. */
    private static void syncAll(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            sync(p);
        }
        // Ore swaps are re-evaluated after every stage change, whatever the ownership mode.
        OreSwapper.onRulesOrStagesChanged();
    }
}
