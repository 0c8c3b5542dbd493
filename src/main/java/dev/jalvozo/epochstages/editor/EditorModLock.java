/*
 * Describes one stage's lock over whole mods, with exception lists of item and recipe IDs.
 */
package dev.jalvozo.epochstages.editor;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A mod-scoped lock: this stage gates the listed mods, except the listed items and recipes. */
public record EditorModLock(
        String stage,
        List<String> mods,
        List<String> exceptItems,
        List<String> exceptRecipes) {

    /**
     * Encodes the stage string and then three length-prefixed string lists. Empty exception lists
     * encode as zero length rather than being omitted.
     */
    public static final StreamCodec<ByteBuf, EditorModLock> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, EditorModLock::stage,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), EditorModLock::mods,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), EditorModLock::exceptItems,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), EditorModLock::exceptRecipes,
            EditorModLock::new);
}
