package dev.jalvozo.epochstages.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One flat snapshot per recipe display (a recipe can have several — see
 * {@link EditorRecipeSnapshots}).
 *
 * <p>{@code dims} packs shaped-grid width/height as {@code width*10 + height};
 * 0 means shapeless/non-crafting.
 */
public record RecipeSnapshot(String id, String resultId, int count,
                             List<String> ingredients, int dims) {

    /** 0 = shapeless/non-crafting, else {@code width*10+height}. */
    public boolean shaped() {
        // A shaped grid of at least 1x1 packs to 11 or more, so any positive value means shaped.
        return dims > 0;
    }

    public int width() {
        // Given 32, width is 3 and height is 2. Decoding holds only while height is below 10.
        return dims > 0 ? dims / 10 : 0;
    }

    public int height() {
        return dims > 0 ? dims % 10 : 0;
    }

    public static int packDims(boolean shaped, int width, int height) {
        // When shaped is false the result is 0 whatever width and height are.
        return shaped ? width * 10 + height : 0;
    }

    /**
     * The field order here is the wire order; client and server must agree on it.
     */
    public static final StreamCodec<ByteBuf, RecipeSnapshot> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, RecipeSnapshot::id,
            ByteBufCodecs.STRING_UTF8, RecipeSnapshot::resultId,
            ByteBufCodecs.VAR_INT, RecipeSnapshot::count,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), RecipeSnapshot::ingredients,
            ByteBufCodecs.VAR_INT, RecipeSnapshot::dims,
            RecipeSnapshot::new);
}
