// Stand-in for Minecraft's PlayerList (EpochStages test host): only what the mod and the host call.
package net.minecraft.server.players;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equals(name)) return p;
        return null;
    }

    /** Host: a player joins (their saved file read back if present); the first one is the local client. */
    public ServerPlayer join(String name, boolean op) {
        if (getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        ServerPlayer p = new ServerPlayer(server, server.overworld(), name);
        Path file = file(name);
        if (Files.exists(file)) {
            try {
                p.load(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        p.permissionLevel = op ? 4 : 0;
        players.add(p);
        if (Minecraft.getInstance().serverPlayer() == null) Minecraft.getInstance().connect(p);
        Console.println(name + " joined" + (op ? " (op)" : ""));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void leave(ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        save(p);
        players.remove(p);
        if (Minecraft.getInstance().isLocal(p)) Minecraft.getInstance().disconnect();
        Console.println(p.getName().getString() + " left");
    }

    /** Host: after a death; a new player object with the copy-on-death attachments, back in the overworld. */
    public ServerPlayer respawn(ServerPlayer old) {
        // No PlayerEvent.Clone is posted here, unlike NeoForge; attachments are copied directly,
        // and the new player starts at the constructor's fixed position rather than at a respawn
        // point.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), old.getName().getString());
        p.permissionLevel = old.permissionLevel;
        p.copyAttachmentsOnDeath(old);
        players.set(players.indexOf(old), p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        return p;
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    private void save(ServerPlayer p) {
        try {
            Path file = file(p.getName().getString());
            Files.createDirectories(file.getParent());
            JsonObject json = p.save();
            // Player data is written as pretty-printed JSON, where Minecraft writes NBT.
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(String name) { return server.worldDir().resolve("playerdata").resolve(name + ".json"); }
}
