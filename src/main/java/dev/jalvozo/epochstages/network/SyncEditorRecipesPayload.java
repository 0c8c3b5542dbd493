/*
 * Sends a list of RecipeSnapshot values to the client. EpochNetwork stores them on the client
 * thread with ClientEditorRecipes.set.
 */
package dev.jalvozo.epochstages.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * S→C: recipe snapshots for the editor.
 */
public record SyncEditorRecipesPayload(List<RecipeSnapshot> recipes) implements CustomPacketPayload {

    public static final Type<SyncEditorRecipesPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("epochstages", "sync_editor_recipes"));

    /**
     * This composite has a single field: the list codec writes the element count, then each
     * snapshot in order using RecipeSnapshot's codec.
     */
    public static final StreamCodec<ByteBuf, SyncEditorRecipesPayload> STREAM_CODEC = StreamCodec.composite(
            RecipeSnapshot.STREAM_CODEC.apply(ByteBufCodecs.list()), SyncEditorRecipesPayload::recipes,
            SyncEditorRecipesPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
