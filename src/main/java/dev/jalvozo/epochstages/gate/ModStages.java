/*
 * Holds the mod-wide staging rules and answers which stage, if any, locks a given item, recipe or
 * entity type by its registry namespace. rebuild turns datapack rules into compiled entries and
 * swaps them in as one list; every lookup and export reads that list. The lookups walk rules in
 * the order they were given, and the first rule naming the namespace and not excepting the content
 * wins. The exports turn the same entries into editor rows and network rows, carrying the original
 * exception tokens rather than parsed matchers.
 */
package dev.jalvozo.epochstages.gate;

import dev.jalvozo.epochstages.editor.EditorModLock;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * Compiled mod-wide staging rules. Rules list whole mods locked behind a
 * stage (except declared content) and are rebuilt wholesale on each reload of
 * {@code data/<ns>/epoch_mod_stages/}.
 */
public final class ModStages {

    /** Network form of a mod-stage rule (ids only; exceptions stay symbolic). */
    public record ModItemRule(String stage, List<String> mods, List<String> exceptItems) {
        /**
         * Wire order is stage, mods, exceptItems; the decoder rebuilds the record in that same
         * order, so both sides must agree on it.
         */
        public static final StreamCodec<ByteBuf, ModItemRule> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, ModItemRule::stage,
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ModItemRule::mods,
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ModItemRule::exceptItems,
                ModItemRule::new
        );
    }

    /**
     * Keeps both the parsed matchers, used by lookups, and the raw tokens, so exports can return
     * the text exactly as written.
     */
    private record Compiled(String stage, Set<String> mods,
                            List<ContentMatcher> exceptItems, List<ContentMatcher> exceptRecipes,
                            List<String> exceptItemTokens, List<String> exceptRecipeTokens) {
    }

    /**
     * Readers take one reference and loop over it, so a concurrent rebuild gives them either the
     * whole old list or the whole new one, never a mix.
     */
    private static volatile List<Compiled> rules = List.of();

    private ModStages() {
    }

    public static void rebuild(Collection<ModStageRule> ruleDefs) {
        List<Compiled> compiled = new ArrayList<>();
        for (ModStageRule rule : ruleDefs) {
            // Set.copyOf drops duplicate mod ids and, like List.copyOf, throws on a null element.
            compiled.add(new Compiled(rule.stage(), Set.copyOf(rule.mods()),
                    rule.exceptItems().stream().map(ContentMatcher::parse).toList(),
                    rule.exceptRecipes().stream().map(ContentMatcher::parse).toList(),
                    List.copyOf(rule.exceptItems()), List.copyOf(rule.exceptRecipes())));
        }
        rules = List.copyOf(compiled);
    }

    /** The compiled mod-staging state as editor rows. */
    public static List<EditorModLock> exportEditorModLocks() {
        List<EditorModLock> out = new ArrayList<>(rules.size());
        for (Compiled r : rules) {
            out.add(new EditorModLock(
                    r.stage(), List.copyOf(r.mods()), r.exceptItemTokens(), r.exceptRecipeTokens()));
        }
        return out;
    }

    public static int count() {
        return rules.size();
    }

    /** The mod-rule stage that locks this item, or {@code null}. */
    public static String itemStage(ItemStack stack) {
        // Example: a rule with stage iron_age, mods [create] and except_items [create:wrench]. For
        // create:cogwheel, the namespace create is in mods and no exception matches, so the result
        // is iron_age. For create:wrench, if its matcher matches, that rule is skipped and later
        // rules are tried.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        for (Compiled rule : rules) {
            if (rule.mods().contains(id.getNamespace()) && !matchesAny(rule.exceptItems(), stack, id)) {
                return rule.stage();
            }
        }
        return null;
    }

    /** The mod-rule stage that locks this recipe, or {@code null}. */
    public static String recipeStage(Identifier recipeId) {
        for (Compiled rule : rules) {
            if (rule.mods().contains(recipeId.getNamespace()) && !matchesAnyId(rule.exceptRecipes(), recipeId)) {
                return rule.stage();
            }
        }
        return null;
    }

    /** The mod-rule stage that locks this entity type, or {@code null}. */
    public static String entityStage(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        for (Compiled rule : rules) {
            // Entity types ignore both exception lists; any rule naming the namespace locks them.
            if (rule.mods().contains(id.getNamespace())) return rule.stage();
        }
        return null;
    }

    /** All current rules in network form (server → client sync). */
    public static List<ModItemRule> exportItemRules() {
        List<ModItemRule> out = new ArrayList<>(rules.size());
        for (Compiled rule : rules) {
            // Only item exceptions are sent; recipe exceptions stay on the server.
            out.add(new ModItemRule(rule.stage(), List.copyOf(rule.mods()), rule.exceptItemTokens()));
        }
        return out;
    }

    private static boolean matchesAny(List<ContentMatcher> matchers, ItemStack stack, Identifier id) {
        for (ContentMatcher m : matchers) {
            if (ItemMatching.matches(m, stack)) return true;
        }
        return false;
    }

    private static boolean matchesAnyId(List<ContentMatcher> matchers, Identifier id) {
        for (ContentMatcher m : matchers) {
            if (m.matchesId(id)) return true;
        }
        return false;
    }
}
