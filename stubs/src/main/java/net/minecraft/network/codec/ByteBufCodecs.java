// Stand-in for Minecraft's ByteBufCodecs (EpochStages test host): only what the mod and the host call.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Codecs writing real bytes: VarInts, VarInt-length-prefixed UTF-8, booleans, lists. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    private static final int MAX_STRING_LENGTH = 32767;

    /**
     * Only VarInt, boolean, UTF-8 string and list codecs exist here; Minecraft's ByteBufCodecs has
     * many more.
     */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buf) { return readVarInt(buf); }
        public void encode(ByteBuf buf, Integer value) { writeVarInt(buf, value); }
    };

    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        public Boolean decode(ByteBuf buf) { return buf.readBoolean(); }
        public void encode(ByteBuf buf, Boolean value) { buf.writeBoolean(value); }
    };

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(ByteBuf buf) {
            int len = readVarInt(buf);
            // Bad input fails with IllegalStateException here, where Minecraft's string codec
            // throws Netty's DecoderException with these messages.
            if (len > MAX_STRING_LENGTH * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + MAX_STRING_LENGTH * 3 + ")");
            if (len < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
            if (len > buf.readableBytes()) throw new IllegalStateException("Not enough bytes in buffer, expected " + len + ", but got " + buf.readableBytes());
            String s = buf.toString(buf.readerIndex(), len, StandardCharsets.UTF_8);
            buf.skipBytes(len);
            if (s.length() > MAX_STRING_LENGTH) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + MAX_STRING_LENGTH + ")");
            return s;
        }
        public void encode(ByteBuf buf, String value) {
            // Minecraft throws Netty's EncoderException for an over-long string; this stub throws
            // IllegalArgumentException.
            if (value.length() > MAX_STRING_LENGTH) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + MAX_STRING_LENGTH + ")");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    /** A VarInt count followed by the elements; decodes to a mutable ArrayList. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> new StreamCodec<>() {
            public List<V> decode(B buf) {
                int n = readVarInt(buf);
                if (n < 0 || n > buf.readableBytes()) throw new IllegalStateException("Invalid list size " + n);
                List<V> out = new ArrayList<>(n);
                for (int k = 0; k < n; k++) out.add(element.decode(buf));
                return out;
            }
            public void encode(B buf, List<V> list) {
                writeVarInt(buf, list.size());
                for (V v : list) element.encode(buf, v);
            }
        };
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            if (!buf.isReadable()) throw new IllegalStateException("VarInt cut short");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }
}
