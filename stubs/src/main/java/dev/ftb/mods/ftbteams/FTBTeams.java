// Stand-in for FTB Teams' start-up (EpochStages test host): teams set with the console verb `team`, kept in <world>/ftbteams.json.
package dev.ftb.mods.ftbteams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class FTBTeams {
    private FTBTeams() {}

    private record TeamImpl(String name, UUID getTeamId) implements Team {}

    /** player name -> team name (one team per player). */
    private static final Map<String, String> MEMBERS = new TreeMap<>();
    /**
     * Players are looked up by name, and a player not listed by the team verb gets no team. Each
     * team id comes from the team's name. FTB Teams gives every known player a personal team.
     */
    private static final TeamManager MANAGER = player -> Optional.ofNullable(MEMBERS.get(player.getName().getString()))
            .map(t -> new TeamImpl(t, UUID.nameUUIDFromBytes(("ftbteams:" + t).getBytes(StandardCharsets.UTF_8))));
    public static final FTBTeamsAPI.API API = () -> MANAGER;

    public static void init() {
        NeoForge.EVENT_BUS.addListener(ServerAboutToStartEvent.class, e -> load(e.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, e -> MEMBERS.clear());
        Console.verb("team", args -> {
            if (args.length < 1) throw new IllegalArgumentException("usage: team <team> <player>...");
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) throw new IllegalArgumentException("team: no server running");
            for (int i = 1; i < args.length; i++) MEMBERS.put(args[i], args[0]);
            Files.writeString(file(server), new Gson().toJson(MEMBERS));
            List<String> members = new ArrayList<>();
            MEMBERS.forEach((p, t) -> { if (t.equals(args[0])) members.add(p); });
            Console.println("team " + args[0] + ": " + (members.isEmpty() ? "(empty)" : String.join(", ", members)));
        });
    }

    private static Path file(MinecraftServer server) { return server.worldDir().resolve("ftbteams.json"); }

    private static void load(MinecraftServer server) {
        MEMBERS.clear();
        try {
            Path f = file(server);
            if (Files.exists(f)) MEMBERS.putAll(new Gson().<Map<String, String>>fromJson(Files.readString(f), new TypeToken<Map<String, String>>() {}.getType()));
        } catch (IOException | RuntimeException e) {
            Console.println("[ftbteams] cannot read teams: " + e);
        }
    }
}
