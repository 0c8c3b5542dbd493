package dev.jalvozo.epochstages.gate;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * The live "is this content locked?" rule index, built from {@link GateRule}s.
 * Every content family (items, recipes, mobs, dimensions) is compiled into its
 * own matcher list. Matching is linear over each list. A family with no rules
 * makes its query return an empty map.
 */
public final class StageGates {

    /**
     * A gate in transferable form. {@link #token} is the matcher source, which the
     * receiver compiles with {@link ContentMatcher#parse}. {@link #stage} +
     * {@link #message} are one branch of the rule; a rule with several branches
     * is several ItemGates sharing a token.
     */
    public record ItemGate(String token, String stage, String message) {
        /**
         * Field order on the wire is token, stage, message; sender and receiver must agree.
         */
        public static final StreamCodec<ByteBuf, ItemGate> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ItemGate::token,
            ByteBufCodecs.STRING_UTF8, ItemGate::stage,
            ByteBufCodecs.STRING_UTF8, ItemGate::message,
            ItemGate::new
        );
    }

    /** Compiled matcher + the branch it drives. */
    private record Entry(String token, ContentMatcher matcher, String stage, String message) {}

    /**
     * Each family list is only ever replaced as a whole by rebuild, never mutated.
     */
    private static volatile List<Entry> items = List.of();
    private static volatile List<Entry> recipes = List.of();
    private static volatile List<Entry> mobs = List.of();
    private static volatile List<Entry> dimensions = List.of();

    private StageGates() {}

    /** Compile every rule into the per-family matcher lists (one pass). */
    public static void rebuild(Collection<GateRule> rules) {
        List<Entry> itemEntries = new ArrayList<>();
        List<Entry> recipeEntries = new ArrayList<>();
        List<Entry> mobEntries = new ArrayList<>();
        List<Entry> dimensionEntries = new ArrayList<>();
        for (GateRule rule : rules) {
            for (String token : rule.items()) {
                // Tokens are parsed once here, not on each query.
                itemEntries.add(new Entry(token, ContentMatcher.parse(token), rule.stage(), rule.message()));
            }
            for (String token : rule.recipes()) {
                recipeEntries.add(new Entry(token, ContentMatcher.parse(token), rule.stage(), rule.message()));
            }
            for (String token : rule.mobs()) {
                mobEntries.add(new Entry(token, ContentMatcher.parse(token), rule.stage(), rule.message()));
            }
            for (String token : rule.dimensions()) {
                dimensionEntries.add(new Entry(token, ContentMatcher.parse(token), rule.stage(), rule.message()));
            }
        }
        items = List.copyOf(itemEntries);
        recipes = List.copyOf(recipeEntries);
        mobs = List.copyOf(mobEntries);
        dimensions = List.copyOf(dimensionEntries);
    }

    /** Number of gating entries installed across all families. */
    public static int ruleCount() {
        // Counts tokens, not rules: a rule with three item tokens and one mob token adds 4.
        return items.size() + recipes.size() + mobs.size() + dimensions.size();
    }

    // --- Export ---------------------------------------------------------------

    /** Each family's gates, in rule order. */
    public static List<ItemGate> exportItemGates() { return export(items); }
    public static List<ItemGate> exportRecipeGates() { return export(recipes); }
    public static List<ItemGate> exportMobGates() { return export(mobs); }
    public static List<ItemGate> exportDimensionGates() { return export(dimensions); }

    /**
     * Returns a fresh mutable list on every call.
     */
    private static List<ItemGate> export(List<Entry> entries) {
        List<ItemGate> out = new ArrayList<>(entries.size());
        for (Entry e : entries) out.add(new ItemGate(e.token(), e.stage(), e.message()));
        return out;
    }

    // --- Query API ------------------------------------------------------------

    /**
     * Every gate branch that locks this item stack, stage → message, in rule
     * order. Empty map for items no rule matches.
     */
    public static Map<String, String> itemStages(ItemStack stack) {
        // LinkedHashMap keeps rule order; putIfAbsent keeps the first message for a stage, so a
        // later rule naming the same stage does not replace it.
        Map<String, String> out = new LinkedHashMap<>();
        for (Entry e : items) {
            if (ItemMatching.matches(e.matcher(), stack)) out.putIfAbsent(e.stage(), e.message());
        }
        return out;
    }

    /** Gate branches that lock this recipe id. */
    public static Map<String, String> recipeStages(Identifier recipeId) {
        return idStages(recipes, recipeId);
    }

    /** Gate branches that lock this mob type. */
    public static Map<String, String> entityStages(EntityType<?> type) {
        Map<String, String> out = new LinkedHashMap<>();
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        for (Entry e : mobs) {
            // Tag matchers test tag membership through the entity type's registry holder; every
            // other matcher compares the registry id.
            boolean match = e.matcher() instanceof ContentMatcher.Tag tag
                ? type.builtInRegistryHolder().is(TagKey.create(Registries.ENTITY_TYPE, tag.tagId()))
                : e.matcher().matchesId(id);
            if (match) out.putIfAbsent(e.stage(), e.message());
        }
        return out;
    }

    /** Gate branches that lock this dimension. */
    public static Map<String, String> dimensionStages(Identifier dimensionId) {
        return idStages(dimensions, dimensionId);
    }

    /**
     * Uses matchesId for every matcher, tag matchers included, unlike entityStages; the first
     * branch for a stage wins.
     */
    private static Map<String, String> idStages(List<Entry> entries, Identifier id) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Entry e : entries) {
            if (e.matcher().matchesId(id)) out.putIfAbsent(e.stage(), e.message());
        }
        return out;
    }
}
