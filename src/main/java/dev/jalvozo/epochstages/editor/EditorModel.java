/*
 * Wraps stages, content, config and recipe edits into one record that the open-editor packet
 * carries.
 */
package dev.jalvozo.epochstages.editor;

import dev.jalvozo.epochstages.stage.StageDefinition;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Everything the editor screen shows in one packet: stages + full content + current config + recipe edits. */
public record EditorModel(
        List<StageDefinition> stages,
        EditorContent content,
        EditorConfig config,
        EditorRecipeEdits recipeEdits) {

    /**
     * Nests the codecs of the other editor records, so a change to any of their field orders also
     * changes this packet's layout.
     */
    public static final StreamCodec<ByteBuf, EditorModel> STREAM_CODEC = StreamCodec.composite(
            StageDefinition.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorModel::stages,
            EditorContent.STREAM_CODEC, EditorModel::content,
            EditorConfig.STREAM_CODEC, EditorModel::config,
            EditorRecipeEdits.STREAM_CODEC, EditorModel::recipeEdits,
            EditorModel::new);
}
