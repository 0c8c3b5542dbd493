package dev.jalvozo.epochstages.gate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * Per-ore re-tiering. Each rule fixes a stage and lists the ores it gates by
 * {@link ContentMatcher} token (block id, {@code #} block tag, or wildcard).
 * Empty substitute fields fall back to the configured defaults.
 */
public record OreRemapRule(
        String stage,
        List<String> ores,
        String substituteBlock,
        String substituteDrop
) {
    /**
     * stage and ores are required. Empty substitute fields are resolved to config defaults at
     * lookup time.
     */
    public static final Codec<OreRemapRule> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("stage").forGetter(OreRemapRule::stage),
            Codec.STRING.listOf().fieldOf("ores").forGetter(OreRemapRule::ores),
            Codec.STRING.optionalFieldOf("substitute_block", "").forGetter(OreRemapRule::substituteBlock),
            Codec.STRING.optionalFieldOf("substitute_drop", "").forGetter(OreRemapRule::substituteDrop)
    ).apply(i, OreRemapRule::new));
}
