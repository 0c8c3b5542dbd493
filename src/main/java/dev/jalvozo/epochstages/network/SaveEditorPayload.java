/*
 * Carries an edited model from client to server under the id epochstages:save_editor. It reuses
 * EditorModel's codec just as OpenEditorPayload does, so only the id separates the two.
 * EpochNetwork writes and reloads from it for gamemaster senders only.
 */
package dev.jalvozo.epochstages.network;

import dev.jalvozo.epochstages.editor.EditorModel;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C→S: the editor's model, from which the server writes the config files. */
public record SaveEditorPayload(EditorModel model) implements CustomPacketPayload {

    public static final Type<SaveEditorPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("epochstages", "save_editor"));

    public static final StreamCodec<ByteBuf, SaveEditorPayload> STREAM_CODEC =
            EditorModel.STREAM_CODEC.map(SaveEditorPayload::new, SaveEditorPayload::model);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
