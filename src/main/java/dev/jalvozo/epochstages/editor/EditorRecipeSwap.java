/*
 * Names a recipe by ID and gives the result and count that replace its output.
 */
package dev.jalvozo.epochstages.editor;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A recipe output swap as shown in the editor. */
public record EditorRecipeSwap(String recipeId, String result, int count) {

    /**
     * The count is written as a VarInt, so small counts take one byte on the wire.
     */
    public static final StreamCodec<ByteBuf, EditorRecipeSwap> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, EditorRecipeSwap::recipeId,
            ByteBufCodecs.STRING_UTF8, EditorRecipeSwap::result,
            ByteBufCodecs.VAR_INT, EditorRecipeSwap::count,
            EditorRecipeSwap::new);
}
