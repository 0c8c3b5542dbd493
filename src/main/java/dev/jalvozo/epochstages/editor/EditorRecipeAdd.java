package dev.jalvozo.epochstages.editor;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A recipe addition as shown in the editor: shaped or not, its result, count and ingredients. */
public record EditorRecipeAdd(
        boolean shaped,
        String result,
        int count,
        List<String> ingredients) {

    /**
     * Count is a variable-length int, so small counts take one byte. The codec accepts any int,
     * including zero or negatives.
     */
    public static final StreamCodec<ByteBuf, EditorRecipeAdd> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, EditorRecipeAdd::shaped,
            ByteBufCodecs.STRING_UTF8, EditorRecipeAdd::result,
            ByteBufCodecs.VAR_INT, EditorRecipeAdd::count,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), EditorRecipeAdd::ingredients,
            EditorRecipeAdd::new);
}
