// Stand-in for Minecraft's LocalPlayer (EpochStages test host): the client's player, sharing the joined server player's inventory.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Console;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ServerPlayer joined) {
        super(joined.level(), joined.getName().getString());
        this.minecraft = minecraft;
    }

    /** The inventory of the server player (the current one after a respawn). */
    @Override
    public Inventory getInventory() {
        ServerPlayer sp = minecraft.serverPlayer();
        return sp != null ? sp.getInventory() : super.getInventory();
    }

    @Override
    public void sendSystemMessage(Component message) { Console.println("[client chat] " + message.getString()); }
}
