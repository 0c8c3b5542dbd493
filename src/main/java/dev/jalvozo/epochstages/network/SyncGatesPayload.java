/*
 * Bundles the three parts of the client gate state into one server-to-client packet. EpochNetwork
 * builds it from StageGates, the effective config stage and ModStages. On receipt, the handler
 * passes all three parts to ClientGates.set in one call and then refreshes the recipe viewer.
 */
package dev.jalvozo.epochstages.network;

import dev.jalvozo.epochstages.gate.ModStages;
import dev.jalvozo.epochstages.gate.StageGates;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S→C: item gates, the vanilla-gear stage and mod-item rules for the client gates. */
public record SyncGatesPayload(List<StageGates.ItemGate> items,
                               String vanillaGearStage,
                               List<ModStages.ModItemRule> modStages) implements CustomPacketPayload {

    public static final Type<SyncGatesPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("epochstages", "sync_gates"));

    /**
     * The wire order is the item-gate list, then the stage string, then the rule list; decoding
     * reads them back in that order into the canonical constructor.
     */
    public static final StreamCodec<ByteBuf, SyncGatesPayload> STREAM_CODEC = StreamCodec.composite(
            StageGates.ItemGate.STREAM_CODEC.apply(ByteBufCodecs.list()), SyncGatesPayload::items,
            ByteBufCodecs.STRING_UTF8, SyncGatesPayload::vanillaGearStage,
            ModStages.ModItemRule.STREAM_CODEC.apply(ByteBufCodecs.list()), SyncGatesPayload::modStages,
            SyncGatesPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
