// Stand-in for Minecraft's ClientPacketListener (EpochStages test host): the local client's connection to the in-process server.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    public void send(Packet<?> packet) {
        // Only custom payloads get through, handed straight to the server handler in this call;
        // vanilla sends every packet over the connection.
        if (packet instanceof ServerboundCustomPayloadPacket p) {
            NetworkRegistry.handleServerbound(minecraft.serverPlayer(), p.payload());
        }
    }

    public Set<ResourceKey<Level>> levels() {
        Set<ResourceKey<Level>> keys = new LinkedHashSet<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) for (ServerLevel level : server.getAllLevels()) keys.add(level.dimension());
        return keys;
    }
}
