// Stand-in for NeoForge's ServerLifecycleHooks (EpochStages test host): only what the mod and the host call.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer current;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return current; }

    /** Host: set when a server starts, null when it stops. */
    public static void setCurrentServer(MinecraftServer server) { current = server; }
}
