// Stand-in for NeoForge's IPayloadContext (EpochStages test host): only what the mod and the host call.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** In the host the work runs at once (client and server share the console thread). */
    void enqueueWork(Runnable task);

    Player player();
}
