/*
 * Checks the parsing and lookup rules that stage gating rests on. It covers gate and stage JSON
 * read through their codecs, content tokens (exact ids, the default minecraft namespace,
 * namespaced wildcards and tags), vanilla gear coverage, unlock tokens, ore remaps and recipe
 * swaps. The tests for StageGates, OreRemaps and RecipeSwaps each rebuild that shared static state
 * first and then query it. Items and blocks come from the built-in registries through the helpers
 * below, so the vanilla ids resolve to real content.
 */
package dev.jalvozo.epochstages.gate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.jalvozo.epochstages.editor.EditorRecipeSwap;
import dev.jalvozo.epochstages.stage.StageDefinition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** The rules the gates rest on: gate and stage files, and content tokens. */
class GateRulesTest {

    private static JsonElement json(String s) {
        return JsonParser.parseString(s);
    }

    private static Identifier id(String s) {
        return Identifier.parse(s);
    }

    private static ItemStack stack(String item) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(id(item)));
    }

    @Test
    void gateRuleNeedsAStageAndDefaultsTheRest() {
        // Only stage and items are given, and the expected record shows the codec filling the
        // three other lists with empty lists and the last string with "".
        GateRule rule = GateRule.CODEC.parse(JsonOps.INSTANCE, json("{\"stage\":\"iron_age\",\"items\":[\"iron_ingot\"]}"))
                .result().orElseThrow();
        assertEquals(new GateRule("iron_age", List.of("iron_ingot"), List.of(), List.of(), List.of(), ""), rule);
        // Without stage the parse gives no result, so stage is the one required field.
        Optional<GateRule> noStage = GateRule.CODEC.parse(JsonOps.INSTANCE, json("{\"items\":[\"iron_ingot\"]}")).result();
        assertTrue(noStage.isEmpty());
    }

    @Test
    void badGateFileIsSkippedAndTheOthersLoad() {
        Map<Identifier, JsonElement> files = new LinkedHashMap<>();
        files.put(id("pack:good"), json("{\"stage\":\"iron_age\",\"items\":[\"iron_ingot\",\"#c:ingots/iron\"],\"mobs\":[\"zombie\"]}"));
        files.put(id("pack:bad"), json("{\"items\":[\"diamond\"]}"));
        // The count of 3 fits one rule per token of the good file (two item tokens plus one mob
        // token); the bad file, which has no stage, adds none and does not stop the good one from
        // loading.
        new GateDefinitionManager().apply(files, null, null);
        assertEquals(3, StageGates.ruleCount());
        // Iron ingot is named both by the exact token and by the c:ingots/iron tag, yet the map
        // holds one entry: its stage with the rule's default empty string.
        assertEquals(Map.of("iron_age", ""), StageGates.itemStages(stack("minecraft:iron_ingot")));
        assertTrue(StageGates.itemStages(stack("minecraft:diamond")).isEmpty());
    }

    @Test
    void tokensMatchExactDefaultNamespaceWildcardAndTag() {
        // The surrounding spaces are trimmed, and a bare path gets the minecraft namespace.
        ContentMatcher exact = ContentMatcher.parse(" iron_ingot ");
        assertEquals(new ContentMatcher.Exact(id("minecraft:iron_ingot")), exact);
        assertTrue(exact.matchesId(id("minecraft:iron_ingot")));
        assertFalse(exact.matchesId(id("othermod:iron_ingot")));

        // The star stands for any rest of the path, but only within techmod, and the path must
        // begin with steel, which is why raw_steel fails.
        ContentMatcher wildcard = ContentMatcher.parse("techmod:steel*");
        assertTrue(wildcard.matchesId(id("techmod:steel_ingot")));
        assertFalse(wildcard.matchesId(id("minecraft:steel_ingot")));
        assertFalse(wildcard.matchesId(id("techmod:raw_steel")));

        ContentMatcher tag = ContentMatcher.parse("#c:ingots/iron");
        assertInstanceOf(ContentMatcher.Tag.class, tag);
        // A tag token does not match on the id alone; it matches a stack through ItemMatching.
        assertFalse(tag.matchesId(id("minecraft:iron_ingot")));
        assertTrue(ItemMatching.matches(tag, stack("minecraft:iron_ingot")));
        assertFalse(ItemMatching.matches(tag, stack("minecraft:diamond")));
    }

    @Test
    void stageBodyParsesWithDefaults() {
        StageDefinition def = StageDefinition.BODY_CODEC.parse(JsonOps.INSTANCE,
                json("{\"display_name\":\"Iron Age\",\"sort_index\":2,\"requires\":[\"stone_age\"]}")).result().orElseThrow();
        // The body carries no id, so withId supplies it; the missing fourth field becomes "", and
        // sort_index 2 and requires carry over as given.
        assertEquals(new StageDefinition("iron_age", "Iron Age", 2, "", List.of("stone_age")), def.withId("iron_age"));
        // With no display_name, resolvedName falls back to the id.
        StageDefinition bare = StageDefinition.BODY_CODEC.parse(JsonOps.INSTANCE, json("{}")).result().orElseThrow().withId("stone_age");
        assertEquals("stone_age", bare.resolvedName());
        assertTrue(bare.requires().isEmpty());
    }

    @Test
    void vanillaGearCoversPlainToolsAndArmorOnly() {
        // Wooden, chainmail and turtle pieces count; netherite gear, non-gear items and ids
        // outside minecraft do not.
        assertTrue(VanillaGear.isGatedVanillaGear(stack("minecraft:wooden_sword")));
        assertTrue(VanillaGear.isGatedVanillaGear(stack("minecraft:chainmail_boots")));
        assertTrue(VanillaGear.isGatedVanillaGear(stack("minecraft:turtle_helmet")));
        assertFalse(VanillaGear.isGatedVanillaGear(stack("minecraft:netherite_pickaxe")));
        assertFalse(VanillaGear.isGatedVanillaGear(stack("minecraft:iron_ingot")));
        assertFalse(VanillaGear.isGatedVanillaGear(stack("techmod:steel_pickaxe")));
    }

    @Test
    void unlockTokensMatchIdsAndWildcardsButNotABarePrefix() {
        // Only entries that start with unlock: take part, and a trailing star acts as a wildcard;
        // iron_age is ignored, a bare path gets the minecraft namespace, an empty token matches
        // nothing, and a null id gives false.
        assertTrue(Unlocks.matches(Set.of("unlock:minecraft:iron_*"), id("minecraft:iron_ingot")));
        assertTrue(Unlocks.matches(Set.of("iron_age", "unlock:diamond"), id("minecraft:diamond")));
        assertFalse(Unlocks.matches(Set.of("unlock:"), id("minecraft:diamond")));
        assertFalse(Unlocks.matches(Set.of("diamond"), id("minecraft:diamond")));
        assertFalse(Unlocks.matches(Set.of("unlock:diamond"), null));
    }

    @Test
    void oreRemapsPreferTheMostSpecificRuleAndSkipBaselineCoal() {
        // The three rules run from broad to narrow: a namespace wildcard, a tag, and an exact id.
        OreRemaps.rebuild(List.of(
                new OreRemapRule("wild", List.of("minecraft:*"), "", ""),
                new OreRemapRule("tagged", List.of("#minecraft:iron_ores"), "minecraft:stone", "minecraft:cobblestone"),
                new OreRemapRule("exact", List.of("minecraft:deepslate_iron_ore"), "", "")));
        // iron_ore matches both the wildcard and the iron_ores tag; the tag rule wins and keeps
        // its own two blocks.
        assertEquals(new OreRemaps.RemapRule("tagged", "minecraft:stone", "minecraft:cobblestone"), oreRule("minecraft:iron_ore"));
        // deepslate_iron_ore is also in the tag, but the exact rule wins, and its blank fields
        // come back as coal_ore and coal, so empty strings select those defaults.
        assertEquals(new OreRemaps.RemapRule("exact", "minecraft:coal_ore", "minecraft:coal"), oreRule("minecraft:deepslate_iron_ore"));
        assertEquals("wild", oreRule("minecraft:diamond_ore").stage());
        // coal_ore matches the wildcard yet gets no rule, because the baseline coal ore is
        // skipped.
        assertEquals(null, oreRule("minecraft:coal_ore"));
        assertFalse(OreRemaps.isRemappedOre(block("techmod:tin_ore")));
    }

    private static BlockState block(String id) {
        return BuiltInRegistries.BLOCK.getValue(id(id)).defaultBlockState();
    }

    private static OreRemaps.RemapRule oreRule(String id) {
        return OreRemaps.ruleFor(block(id));
    }

    @Test
    void recipeSwapsKeepTheLastSwapPerRecipeAndAtLeastOneItem() {
        // Torch is swapped twice: the later swap replaces the first, and its count of 0 is raised
        // to 1; the malformed recipe id is kept out of lookups.
        RecipeSwaps.rebuild(List.of(
                new EditorRecipeSwap("minecraft:torch", "minecraft:stick", 5),
                new EditorRecipeSwap("minecraft:torch", "minecraft:coal", 0),
                new EditorRecipeSwap("Not An Id", "minecraft:coal", 1)));
        // count reports 1 distinct recipe, while exportSwaps still returns all 3 entries as given,
        // the malformed one included.
        assertEquals(1, RecipeSwaps.count());
        assertEquals(3, RecipeSwaps.exportSwaps().size());
        // swapFor returns an ItemStack, whose toString gives count then id, and gives an empty
        // stack for a recipe with no swap, as stick shows below.
        assertEquals("1 minecraft:coal", RecipeSwaps.swapFor(id("minecraft:torch")).toString());
        assertTrue(RecipeSwaps.swapFor(id("minecraft:stick")).isEmpty());
    }
}
