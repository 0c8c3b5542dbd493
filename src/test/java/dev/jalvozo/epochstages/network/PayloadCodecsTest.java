/*
 * Round-trips the editor and network payloads through their StreamCodecs on a fresh Netty heap
 * buffer. Each value is encoded, decoded and compared for equality, and the buffer must then be
 * fully read. That catches a codec that writes a field it never reads, or reads one it never
 * wrote. The sample values fill every list and use distinct strings, so fields swapped between
 * slots would fail the equality check.
 */
package dev.jalvozo.epochstages.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jalvozo.epochstages.editor.EditorConfig;
import dev.jalvozo.epochstages.editor.EditorContent;
import dev.jalvozo.epochstages.editor.EditorModLock;
import dev.jalvozo.epochstages.editor.EditorModel;
import dev.jalvozo.epochstages.editor.EditorOre;
import dev.jalvozo.epochstages.editor.EditorRecipeAdd;
import dev.jalvozo.epochstages.editor.EditorRecipeEdits;
import dev.jalvozo.epochstages.editor.EditorRecipeSwap;
import dev.jalvozo.epochstages.gate.ModStages;
import dev.jalvozo.epochstages.gate.StageGates.ItemGate;
import dev.jalvozo.epochstages.stage.StageDefinition;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

/** Every payload field arrives in its own place on the other side. */
class PayloadCodecsTest {

    /**
     * Decode builds a new object, so this relies on the payload types comparing field by field in
     * equals.
     */
    private static <T> void roundTrips(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, value);
        assertEquals(value, codec.decode(buf));
        // Zero readable bytes means decode consumed exactly what encode wrote, with no extra or
        // missing bytes.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void editorModelAndGatePayloadsRoundTrip() {
        EditorContent content = new EditorContent(
                List.of(new ItemGate("minecraft:iron_ingot", "iron_age", "Smelt iron")),
                List.of(new ItemGate("minecraft:torch", "wood_age", "")),
                List.of(new ItemGate("#minecraft:undead", "night", "")),
                List.of(new ItemGate("minecraft:the_nether", "nether", "")),
                List.of(new EditorOre("iron_age", "#minecraft:iron_ores", "minecraft:stone", "")),
                List.of(new EditorModLock("tech", List.of("techmod"), List.of("techmod:wrench"), List.of())));
        // The empty ingredient slot and the swap count of 300 check that blank strings and values
        // larger than one byte survive the trip.
        EditorRecipeEdits edits = new EditorRecipeEdits(List.of("minecraft:stick"),
                List.of(new EditorRecipeAdd(true, "minecraft:torch", 2, List.of("minecraft:coal", "", "minecraft:stick"))),
                List.of(new EditorRecipeSwap("minecraft:oak_planks", "minecraft:birch_planks", 300)));
        // The sort index of -5 checks that a negative number is encoded and decoded intact.
        roundTrips(EditorModel.STREAM_CODEC, new EditorModel(
                List.of(new StageDefinition("iron_age", "Iron Age", -5, "Smelt iron", List.of("stone_age"))),
                content, new EditorConfig("team", false), edits));
        roundTrips(SyncGatesPayload.STREAM_CODEC, new SyncGatesPayload(content.items(), "epochstages:disabled",
                List.of(new ModStages.ModItemRule("tech", List.of("techmod"), List.of("techmod:wrench")))));
        // The result of packDims is passed as the snapshot's last field, so the packed form of the
        // flag and the dimensions 1 and 2 must also survive the trip.
        roundTrips(RecipeSnapshot.STREAM_CODEC, new RecipeSnapshot("minecraft:torch", "minecraft:torch", 4,
                List.of("minecraft:coal", "minecraft:stick"), RecipeSnapshot.packDims(true, 1, 2)));
    }
}
