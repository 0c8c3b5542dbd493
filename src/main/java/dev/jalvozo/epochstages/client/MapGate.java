package dev.jalvozo.epochstages.client;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Whether map rendering is locked for the local player: the vanilla map item is locked by the client gates. */
public final class MapGate {

    private MapGate() {
    }

    public static boolean locked() {
        return ClientGates.isLocked(new ItemStack(Items.MAP));
    }
}
