/*
 * Bundles every kind of gate the editor shows into one record with a single codec. Each field is a
 * list, so the editor receives all categories of lock in one encoded value.
 */
package dev.jalvozo.epochstages.editor;

import dev.jalvozo.epochstages.gate.StageGates;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Live gating content carried to/from the editor, across the full lock scope: item/recipe/mob/
 * dimension gates, ore substitutions, and mod locks.
 */
public record EditorContent(
        List<StageGates.ItemGate> items,
        List<StageGates.ItemGate> recipes,
        List<StageGates.ItemGate> mobs,
        List<StageGates.ItemGate> dimensions,
        List<EditorOre> ores,
        List<EditorModLock> modLocks) {

    /**
     * The composite's argument order fixes the wire order: four gate lists, then ores, then mod
     * locks, each prefixed with its length. The four gate lists share one element type, so only
     * their position tells items from mobs or dimensions, and reordering them here would mix up
     * the categories.
     */
    public static final StreamCodec<ByteBuf, EditorContent> STREAM_CODEC = StreamCodec.composite(
            StageGates.ItemGate.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorContent::items,
            StageGates.ItemGate.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorContent::recipes,
            StageGates.ItemGate.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorContent::mobs,
            StageGates.ItemGate.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorContent::dimensions,
            EditorOre.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorContent::ores,
            EditorModLock.STREAM_CODEC.apply(ByteBufCodecs.list()), EditorContent::modLocks,
            EditorContent::new);
}
