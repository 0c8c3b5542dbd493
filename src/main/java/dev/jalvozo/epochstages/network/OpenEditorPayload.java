/*
 * Carries the server's editor model to the client under the id epochstages:open_editor. Its codec
 * is EditorModel's own codec, mapped into and out of the record, so the wire form is exactly the
 * model. EpochNetwork opens the editor with it on the client thread.
 */
package dev.jalvozo.epochstages.network;

import dev.jalvozo.epochstages.editor.EditorModel;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * S→C: open the stage editor with the server's current model.
 */
public record OpenEditorPayload(EditorModel model) implements CustomPacketPayload {

    public static final Type<OpenEditorPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("epochstages", "open_editor"));

    public static final StreamCodec<ByteBuf, OpenEditorPayload> STREAM_CODEC =
            EditorModel.STREAM_CODEC.map(OpenEditorPayload::new, OpenEditorPayload::model);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
