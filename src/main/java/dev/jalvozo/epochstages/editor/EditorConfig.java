/*
 * Carries two server config values to the editor. The codec writes the ownership string as UTF-8
 * and then the boolean, and decoding reads them back in that same order.
 */
package dev.jalvozo.epochstages.editor;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Server config values shown/edited by the editor. */
public record EditorConfig(
        String ownership,
        boolean disableVanillaGear) {

    public static final StreamCodec<ByteBuf, EditorConfig> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, EditorConfig::ownership,
            ByteBufCodecs.BOOL, EditorConfig::disableVanillaGear,
            EditorConfig::new);
}
