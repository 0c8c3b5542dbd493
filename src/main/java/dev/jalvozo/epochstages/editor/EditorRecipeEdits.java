/*
 * Lists the recipe removals, additions and output swaps shown in the editor.
 */
package dev.jalvozo.epochstages.editor;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record EditorRecipeEdits(
        List<String> removed,
        List<EditorRecipeAdd> added,
        List<EditorRecipeSwap> swaps) {

    /**
     * A shared instance with three empty immutable lists, for when there are no recipe edits.
     */
    public static final EditorRecipeEdits EMPTY =
            new EditorRecipeEdits(List.of(), List.of(), List.of());

    /**
     * Writes the removed IDs, then the additions, then the swaps, each list prefixed with its
     * length.
     */
    public static final StreamCodec<ByteBuf, EditorRecipeEdits> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), EditorRecipeEdits::removed,
            EditorRecipeAdd.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorRecipeEdits::added,
            EditorRecipeSwap.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorRecipeEdits::swaps,
            EditorRecipeEdits::new);
}
