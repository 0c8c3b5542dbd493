/*
 * Carries a list of stage ids to a client as a custom packet, identified by the
 * epochstages:sync_stages type and encoded as a length-prefixed list of UTF-8 strings.
 */
package dev.jalvozo.epochstages.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SyncStagesPayload(List<String> stages) implements CustomPacketPayload {

    public static final Type<SyncStagesPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("epochstages", "sync_stages"));

    /**
     * Decoding builds the record from the decoded list, and encoding writes the stages() list back
     * out in its order.
     */
    public static final StreamCodec<ByteBuf, SyncStagesPayload> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list())
                    .map(SyncStagesPayload::new, SyncStagesPayload::stages);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
