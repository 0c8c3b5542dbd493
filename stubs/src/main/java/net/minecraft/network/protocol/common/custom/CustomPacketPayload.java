// Stand-in for Minecraft's CustomPacketPayload (EpochStages test host): only what the mod and the host call.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod network payload, identified by its {@link Type}. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
