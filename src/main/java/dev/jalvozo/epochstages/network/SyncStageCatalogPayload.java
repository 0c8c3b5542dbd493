/*
 * Sends every stage definition to the client, where EpochNetwork replaces ClientStageCatalog's
 * contents with it. Senders first copy StageCatalog.all() into an immutable list.
 */
package dev.jalvozo.epochstages.network;

import dev.jalvozo.epochstages.stage.StageDefinition;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S→C: the stage catalog (all stage definitions). */
public record SyncStageCatalogPayload(List<StageDefinition> defs) implements CustomPacketPayload {

    public static final Type<SyncStageCatalogPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("epochstages", "sync_catalog"));

    /**
     * The list of definitions is the whole payload: a count, then each StageDefinition in order,
     * mapped straight onto the record.
     */
    public static final StreamCodec<ByteBuf, SyncStageCatalogPayload> STREAM_CODEC =
            StageDefinition.STREAM_CODEC.apply(ByteBufCodecs.list()).map(SyncStageCatalogPayload::new, SyncStageCatalogPayload::defs);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
