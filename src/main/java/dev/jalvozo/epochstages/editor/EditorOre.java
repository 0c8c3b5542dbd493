package dev.jalvozo.epochstages.editor;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A per-stage mine substitution as shown in the editor: at {@code stage}, mining a block matching
 * {@code oreToken} is replaced by {@code substituteBlock}, with {@code substituteDrop} as its drop.
 */
public record EditorOre(
        String stage,
        String oreToken,
        String substituteBlock,
        String substituteDrop) {

    /**
     * All four fields are plain strings written in declaration order. The codec does not check
     * that the ids name real blocks or items.
     */
    public static final StreamCodec<ByteBuf, EditorOre> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, EditorOre::stage,
            ByteBufCodecs.STRING_UTF8, EditorOre::oreToken,
            ByteBufCodecs.STRING_UTF8, EditorOre::substituteBlock,
            ByteBufCodecs.STRING_UTF8, EditorOre::substituteDrop,
            EditorOre::new);
}
