/*
 * Describes one stage: its id, display name, sort position, description and the ids it requires.
 * Two codecs cover the two routes a definition takes. Datapack JSON bodies carry no id, while the
 * network form includes it. Because the record is immutable, the with-methods return modified
 * copies.
 */
package dev.jalvozo.epochstages.stage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record StageDefinition(String id, String displayName, int sortIndex, String description, List<String> requires) {

    // Codec for datapack JSON files — id is not present (derived from filename).
    public static final Codec<StageDefinition> BODY_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("display_name", "").forGetter(StageDefinition::displayName),
            Codec.INT.optionalFieldOf("sort_index", 0).forGetter(StageDefinition::sortIndex),
            Codec.STRING.optionalFieldOf("description", "").forGetter(StageDefinition::description),
            Codec.STRING.listOf().optionalFieldOf("requires", List.of()).forGetter(StageDefinition::requires))
            .apply(i, (displayName, sortIndex, description, requires) -> new StageDefinition(
                    "", displayName, sortIndex, description, requires)));

    /**
     * The wire order is id, display name, sort index as a VarInt, description, then the requires
     * list, and reading and writing must keep this order.
     */
    public static final StreamCodec<ByteBuf, StageDefinition> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            StageDefinition::id,
            ByteBufCodecs.STRING_UTF8,
            StageDefinition::displayName,
            ByteBufCodecs.VAR_INT,
            StageDefinition::sortIndex,
            ByteBufCodecs.STRING_UTF8,
            StageDefinition::description,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),
            StageDefinition::requires,
            StageDefinition::new);

    /** Sets the id derived from a resource location (datapack loader). */
    public StageDefinition withId(String newId) {
        // Used after BODY_CODEC parsing, which leaves the id as an empty string.
        return new StageDefinition(newId, displayName, sortIndex, description, requires);
    }

    /** Overrides the requires list. */
    public StageDefinition withRequires(List<String> newRequires) {
        return new StageDefinition(id, displayName, sortIndex, description, newRequires);
    }

    public String resolvedName() {
        // Falls back to the id when no name is set: a body without display_name decodes to "" and
        // resolves to the id.
        return (displayName == null || displayName.isEmpty()) ? id : displayName;
    }
}
