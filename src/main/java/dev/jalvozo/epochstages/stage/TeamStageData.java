/*
 * Maps each team UUID to its own mutable set of stage ids and saves them in the overworld's data
 * storage. Reading through stagesFor creates an empty entry for an unknown team. Only add, remove
 * and clear mark the data dirty, and each does so only when a set actually changes.
 */
package dev.jalvozo.epochstages.stage;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Team-scoped stage state, keyed by FTB Teams team id. Server-wide (lives on the
 * overworld) so it is shared by all players regardless of dimension. Stored team-by-team
 * so each team's progress is kept separately.
 */
public class TeamStageData extends SavedData {

    /**
     * Saved as a map from UUID strings to string lists. Loading wraps each list in a new HashSet
     * so the sets can be edited.
     */
    public static final Codec<TeamStageData> CODEC = Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.STRING.listOf())
            .xmap(map -> {
                TeamStageData data = new TeamStageData();
                map.forEach((team, stages) -> data.byTeam.put(team, new HashSet<>(stages)));
                return data;
            }, data -> {
                Map<UUID, List<String>> out = new HashMap<>();
                data.byTeam.forEach((team, stages) -> out.put(team, List.copyOf(stages)));
                return out;
            });

    private static final SavedDataType<TeamStageData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("epochstages", "teams"),
            TeamStageData::new,
            CODEC,
            null);

    private final Map<UUID, Set<String>> byTeam = new HashMap<>();

    public static TeamStageData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Creating a missing entry does not call setDirty, so a set for a team that was only read
     * stays in memory until the next real change saves it.
     */
    public Set<String> stagesFor(UUID team) {
        return byTeam.computeIfAbsent(team, k -> new HashSet<>());
    }

    public boolean add(UUID team, String stage) {
        if (stagesFor(team).add(stage)) {
            setDirty();
            return true;
        }
        return false;
    }

    public boolean remove(UUID team, String stage) {
        if (stagesFor(team).remove(stage)) {
            setDirty();
            return true;
        }
        return false;
    }

    /**
     * Empties the set but keeps the team's key, and an unknown or already-empty team leaves the
     * dirty flag alone.
     */
    public void clear(UUID team) {
        Set<String> stages = byTeam.get(team);
        if (stages != null && !stages.isEmpty()) {
            stages.clear();
            setDirty();
        }
    }
}
