package dev.jalvozo.epochstages.gate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * One gate file: the content that {@code stage} locks, as {@link ContentMatcher} tokens per family,
 * and the message shown when a locked item is used.
 */
public record GateRule(
        String stage,
        List<String> items,
        List<String> recipes,
        List<String> mobs,
        List<String> dimensions,
        String message
) {
    /**
     * stage is required. The token lists default to empty and message to an empty string.
     */
    public static final Codec<GateRule> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("stage").forGetter(GateRule::stage),
            Codec.STRING.listOf().optionalFieldOf("items", List.of()).forGetter(GateRule::items),
            Codec.STRING.listOf().optionalFieldOf("recipes", List.of()).forGetter(GateRule::recipes),
            Codec.STRING.listOf().optionalFieldOf("mobs", List.of()).forGetter(GateRule::mobs),
            Codec.STRING.listOf().optionalFieldOf("dimensions", List.of()).forGetter(GateRule::dimensions),
            Codec.STRING.optionalFieldOf("message", "").forGetter(GateRule::message)
    ).apply(i, GateRule::new));
}
