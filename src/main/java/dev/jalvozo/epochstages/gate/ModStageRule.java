package dev.jalvozo.epochstages.gate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * Whole-mod staging: the mods in {@code mods} stay locked until the player
 * has {@code stage}. {@code exceptItems}/{@code exceptRecipes} are content-matcher lists
 * carved out of the mod's coverage.
 */
public record ModStageRule(
        String stage,
        List<String> mods,
        List<String> exceptItems,
        List<String> exceptRecipes,
        String message
) {
    /**
     * stage and mods are required, and a file missing either fails to parse. The except lists
     * default to empty, and message defaults to an empty string.
     */
    public static final Codec<ModStageRule> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("stage").forGetter(ModStageRule::stage),
            Codec.STRING.listOf().fieldOf("mods").forGetter(ModStageRule::mods),
            Codec.STRING.listOf().optionalFieldOf("except_items", List.of()).forGetter(ModStageRule::exceptItems),
            Codec.STRING.listOf().optionalFieldOf("except_recipes", List.of()).forGetter(ModStageRule::exceptRecipes),
            Codec.STRING.optionalFieldOf("message", "").forGetter(ModStageRule::message)
    ).apply(i, ModStageRule::new));
}
