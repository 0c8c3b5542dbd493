// Stand-in for Minecraft's CommandSourceStack (EpochStages test host): only what the mod and the host call.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final String textName;

    /** Host: {@code entity} null for the console. */
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, String textName) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    public int permissions() { return permissionLevel; }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw NOT_PLAYER.create();
    }

    public ServerLevel getLevel() { return entity != null ? (ServerLevel) entity.level() : server.overworld(); }

    public String getTextName() { return textName; }

    /**
     * broadcastToAdmins is ignored here; vanilla also relays such messages to other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message.get());
        else Console.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        // Failures are only printed, even for a player source; vanilla sends them to that source
        // in red.
        Console.println((entity instanceof ServerPlayer ? "[failure to " + textName + "] " : "[failure] ") + message.getString());
    }
}
