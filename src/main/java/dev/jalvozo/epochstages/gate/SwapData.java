/*
 * Holds, for one chunk, the original block id behind each swapped position, in a mutable map that
 * callers edit in place through originals(). The codec stores the map as a list of pos/original
 * pairs and rebuilds a fresh map from that list.
 */
package dev.jalvozo.epochstages.gate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/**
 * Per-chunk attachment storing swapped position → original block id.
 *
 * <p>Serialized by {@link #CODEC} as a flat list of {@code {pos, original}} entries.
 */
public final class SwapData {

    private record SwapEntry(BlockPos pos, Identifier original) {
        static final Codec<SwapEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(SwapEntry::pos),
                Identifier.CODEC.fieldOf("original").forGetter(SwapEntry::original)
        ).apply(instance, SwapEntry::new));
    }

    /**
     * When decoding, a position that appears twice in the list keeps the later entry's id.
     */
    public static final Codec<SwapData> CODEC = SwapEntry.CODEC.listOf().xmap(list -> {
                SwapData data = new SwapData();
                for (SwapEntry e : list) data.originals.put(e.pos(), e.original());
                return data;
            },
            data -> data.originals.entrySet().stream()
                    .map(e -> new SwapEntry(e.getKey(), e.getValue()))
                    .toList());

    /**
     * Handed out directly rather than copied, so removals made through the returned map change
     * this attachment.
     */
    private final Map<BlockPos, Identifier> originals = new HashMap<>();

    public Map<BlockPos, Identifier> originals() { return originals; }
    public boolean isEmpty() { return originals.isEmpty(); }
}
