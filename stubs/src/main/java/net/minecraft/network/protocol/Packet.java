// Stand-in for Minecraft's Packet (EpochStages test host): only what the mod and the host call.
package net.minecraft.network.protocol;

/** Marker for a packet sent over a connection. */
public interface Packet<T> {
}
